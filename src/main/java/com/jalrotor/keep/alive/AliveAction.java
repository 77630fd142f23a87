/*
 * The service compares intent actions with name(), so the constants must keep their spelling.
 */
package com.jalrotor.keep.alive;

/**
 * The actions AliveService is started with, by name.
 */
public enum AliveAction {
    START,
    STOP
}
