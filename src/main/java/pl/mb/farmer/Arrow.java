/*
 * Draws black lines between the centres of the views in the assigned player's ivs array, in the
 * coordinates of the player's root view. The view rectangles are measured lazily in onDraw and
 * cached in rect. setGracz clears that cache so the next draw measures them again. Before drawing,
 * the canvas is clipped to leave out an inset of each rectangle, so the lines are hidden over the
 * middle of each view.
 */
package pl.mb.farmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import pl.mb.farmer.elementy.Gracz;

public class Arrow extends View {
	Gracz player;
	Paint paint = new Paint();
	Paint maskPaint;
	Rect[] rect;

	public Arrow(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(4);
		paint.setAntiAlias(true);

		maskPaint = new Paint();
		maskPaint.setColor(Color.TRANSPARENT);
		maskPaint.setAntiAlias(true);
		maskPaint.setAlpha(0);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		rect = new Rect[9];

	}

	public void setGracz(Gracz gracz) {
		this.player = gracz;
		rect = null;
		invalidate();
	}

	/**
	 * Moves view nr's visible rectangle from the view's own coordinates into the root's by adding
	 * the difference of their screen positions; for example, a view at screen x 300 with the root
	 * at x 100 gives dx 200.
	 */
	public Rect getRect(int nr) {

		int[] l1 = new int[2];
		int[] l2 = new int[2];
		player.root.getLocationOnScreen(l1);
		Rect r1 = new Rect();

		View v1 = player.ivs[nr];
		v1.getLocationOnScreen(l2);
		v1.getLocalVisibleRect(r1);
		int dx = l2[0] - l1[0];
		int dy = l2[1] - l1[1];
		r1.offset(dx, dy);

		return r1;
	}

	/**
	 * Shrinks the rectangle by d on every side; with d 40, a 100-pixel-wide rectangle becomes 20
	 * wide.
	 */
	public Rect getRectSmall(Rect r, int d) {
		Rect n = new Rect(r);

		n.left += d;
		n.top += d;
		n.bottom -= d;
		n.right -= d;

		return n;
	}

	public void drawLine(Canvas c, int a, int b) {
		c.drawLine(rect[a].exactCenterX(), rect[a].exactCenterY(),
				rect[b].exactCenterX(), rect[b].exactCenterY(), paint);

	}

	public void updateClip(Canvas c) {
		for (int i = 0; i < rect.length; i++)
			if (rect[i] != null) {
				// DIFFERENCE removes each inset area from the drawable region, so lines stay
				// visible only over the outer 40-pixel border of each view and outside the views.
				c.clipRect(getRectSmall(rect[i], 40), Region.Op.DIFFERENCE);

			}
	}

	protected void onDraw(Canvas c) {

		if (player != null) {

			// Measures only when the cache is empty; slots whose view is null stay null.
			if (rect == null) {
				rect = new Rect[9];
				for (int i = 0; i < 9; i++) {
					if (player.ivs[i] != null)
						rect[i] = getRect(i);
				}

			}

			updateClip(c);

			drawLine(c, 0, 1);
			drawLine(c, 1, 2);
			drawLine(c, 2, 3);
			drawLine(c, 3, 4);

		}

	}

}
