/*
 * Carries one transfer sub-command: its subcmd string (such as the SUB_COMMAND_ values), an id,
 * main type and subtype codes, a name, a path, an extra falsePath, a size and an int result. Each
 * constructor sets subcmd and id plus its own subset of the other fields, and the rest keep Java
 * defaults.
 */
package com.jalrotor.lib_tool.bean;

public class SubCmdTransInfo {
	//主类型
	public static final int MAIN_TYPE_FILE = 1;
	/**
	 * With MAIN_TYPE_FILE at 1, main types run from 1 to 4, so the default type of 0, left by the
	 * (subcmd, id) and result constructors, matches none of them.
	 */
	public static final int MAIN_TYPE_CONTACT = 2;
	public static final int MAIN_TYPE_APP = 3;
	public static final int MAIN_TYPE_SMS = 4;
	//子类型
	public static final int SUB_TYPE_DOC = 0;
	/**
	 * Sub-types run from SUB_TYPE_DOC at 0, so every constructor without a subtype argument leaves
	 * subtype reading as SUB_TYPE_DOC.
	 */
	public static final int SUB_TYPE_PICTURE = 1;
	public static final int SUB_TYPE_AUDIO = 2;
	public static final int SUB_TYPE_VIDEO = 3;
	//types
	public static final String SUB_COMMAND_INFO = "info";
	public static final String SUB_COMMAND_PUSH = "push";
	public static final String SUB_COMMAND_PULL = "pull";
	/**
	 * TRANS_RESULT_SUCCESS is 0, the default value of result, so any object built without the
	 * result constructor or setResult reports success.
	 */
	public static final int TRANS_RESULT_SUCCESS = 0;
	public static final int TRANS_RESULT_FAILURE = -1;

	private long id;
	private int type;
	private int subtype;
	private String name;
	private String path;
	/**
	 * falsePath is set only through setFalsePath; no constructor fills it.
	 */
	private String falsePath;
	private long size;
	private String subcmd;
	private int result;

	public SubCmdTransInfo(String subcmd, long id) {
		this.subcmd = subcmd;
		this.id = id;
	}

	public SubCmdTransInfo(String subcmd, long id, int type, int subtype, String name, String path, long size) {
		this.subcmd = subcmd;
		this.id = id;
		this.type = type;
		this.subtype = subtype;
		this.name = name;
		this.path = path;
		this.size = size;
	}

	public SubCmdTransInfo(String subcmd, long id, int type, String name, String path) {
		this.subcmd = subcmd;
		this.id = id;
		this.type = type;
		this.name = name;
		this.path = path;
	}

	public SubCmdTransInfo(String subcmd, long id, int type, String name, String path, long size) {
		this.subcmd = subcmd;
		this.id = id;
		this.type = type;
		this.name = name;
		this.path = path;
		this.size = size;
	}

	/**
	 * This constructor is told apart from the (subcmd, id, type, name, path) constructor only by
	 * where the int sits. ("pull", 7, 1, "a", "/p") sets type 1 and leaves result 0, while
	 * ("pull", 7, "a", "/p", -1) sets result -1 and leaves type 0.
	 */
	public SubCmdTransInfo(String subcmd, long id, String name, String path, int result) {
		this.subcmd = subcmd;
		this.id = id;
		this.name = name;
		this.path = path;
		this.result = result;
	}

	public String getFalsePath() {
		return falsePath;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getResult() {
		return result;
	}

	public long getSize() {
		return size;
	}

	public String getSubcmd() {
		return subcmd;
	}

	public int getSubtype() {
		return subtype;
	}

	public int getType() {
		return type;
	}

	public void setFalsePath(String falsePath) {
		this.falsePath = falsePath;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSubcmd(String subcmd) {
		this.subcmd = subcmd;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public void setType(int type) {
		this.type = type;
	}
}
