/*
 * Adds the same left, right and top pixel offsets around every RecyclerView item. Adjacent rows
 * are therefore separated by the top offset alone, and adjacent columns by right plus left.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description : 控制调整间距
 * 
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	public final int left;
	public final int right;
	public final int top;

	public SpacingItemDecoration(int left, int right, int top, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
	}

	@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = left;
		outRect.right = right;
		outRect.top = top;
		// 底部间距固定为 0
		outRect.bottom = 0;
	}

}
