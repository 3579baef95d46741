package com.zaldenix.nanajiang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Vertical picker of strings. The item drawn at the centre is the selected one. Dragging moves
 * the list; on release it settles on the nearest item, ticked by HandlerTimerTask, and reports that
 * item's text to the OnSelectListener. setSelected reports the item it picks as well.
 */
public class PickerView extends View
{
	/** Distance between two rows, in dp. */
	private static final float ITEM_SPACING_DP = 36;
	private static final float MAX_TEXT_SIZE_SP = 22;
	private static final float MIN_TEXT_SIZE_SP = 14;
	/** Pixels the list moves back towards rest on each timer tick. */
	private static final float SETTLE_STEP = 2;
	/**
	 * With SETTLE_STEP this moves 200 px a second. Half a row of 36dp at density 3 is 54 px, so
	 * about 27 ticks or 270 ms.
	 */
	private static final long TICK_MILLIS = 10;

	private List<String> dataList = new ArrayList<String>();
	private int currentSelected;
	/** Offset of the selected item from the centre, in pixels; positive is downwards. */
	private float moveLen;
	private float lastTouchY;
	private final float itemSpacing;
	private final float maxTextSize;
	private final float minTextSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener selectListener;
	private Timer timer;
	private HandlerTimerTask task;

	/**
	 * Timer ticks arrive on the timer's own thread. This handler moves each tick to the main
	 * thread, where moveLen and invalidate may be touched.
	 */
	private final Handler updateHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Snapping once within a step keeps the list from overshooting back and forth around
			// 0.
			if (Math.abs(moveLen) <= SETTLE_STEP)
			{
				moveLen = 0;
				// Ticks already queued after the task was cancelled find it null and do nothing.
				if (task != null)
				{
					task.cancel();
					task = null;
					performSelect();
				}
			}
			else
			{
				moveLen -= moveLen > 0 ? SETTLE_STEP : -SETTLE_STEP;
			}
			invalidate();
		}
	};

	public PickerView(Context context)
	{
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		itemSpacing = ITEM_SPACING_DP * density;
		maxTextSize = MAX_TEXT_SIZE_SP * scaledDensity;
		minTextSize = MIN_TEXT_SIZE_SP * scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff333333);
	}

	public void setOnSelectListener(OnSelectListener listener)
	{
		selectListener = listener;
	}

	/**
	 * Replaces the items and selects the middle one, without reporting it.
	 */
	public void setData(List<String> data)
	{
		// The list is kept as given, not copied. For example, 5 items select index 2. An empty
		// list draws nothing and reports nothing.
		dataList = data;
		currentSelected = data.size() / 2;
		moveLen = 0;
		invalidate();
	}

	/**
	 * Selects the item with this text and reports it. A text not among the items changes nothing.
	 */
	public void setSelected(String text)
	{
		// indexOf uses equals, so with duplicate texts the first one is chosen.
		int index = dataList.indexOf(text);
		if (index < 0)
		{
			return;
		}
		currentSelected = index;
		moveLen = 0;
		invalidate();
		performSelect();
	}

	private void performSelect()
	{
		// Without this check an empty list would make get(currentSelected) throw.
		if (selectListener != null && !dataList.isEmpty())
		{
			selectListener.onSelect(dataList.get(currentSelected));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// A touch stops a running settle where it is, so the drag continues from the current
			// offset.
			if (task != null)
			{
				task.cancel();
				task = null;
			}
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveLen += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// Past half a row, the neighbouring item takes the centre: dragging down brings up the
			// item above.
			while (moveLen > itemSpacing / 2 && currentSelected > 0)
			{
				currentSelected--;
				moveLen -= itemSpacing;
			}
			while (moveLen < -itemSpacing / 2 && currentSelected < dataList.size() - 1)
			{
				currentSelected++;
				moveLen += itemSpacing;
			}
			// At either end the list moves no further than half a row.
			moveLen = Math.max(-itemSpacing / 2, Math.min(itemSpacing / 2, moveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (task != null)
			{
				task.cancel();
			}
			if (timer == null)
			{
				// A daemon timer, made once and reused for every release, so it never keeps the
				// process alive.
				timer = new Timer(true);
			}
			// Any previous settle is cancelled first, so only one task ever moves moveLen.
			task = new HandlerTimerTask(this, updateHandler);
			timer.schedule(task, 0, TICK_MILLIS);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (timer != null)
		{
			// A cancelled Timer cannot take new tasks, so it is dropped and a new one is made on
			// the next release.
			timer.cancel();
			timer = null;
			task = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (int i = 0; i < dataList.size(); i++)
		{
			float offset = moveLen + (i - currentSelected) * itemSpacing;
			// Only items within half the height plus one row of the centre are drawn.
			if (Math.abs(offset) <= getHeight() / 2f + itemSpacing)
			{
				drawItem(canvas, dataList.get(i), offset);
			}
		}
	}

	/**
	 * Draws one item; it shrinks and fades with its distance from the centre.
	 */
	private void drawItem(Canvas canvas, String text, float offset)
	{
		// Scale is 1 at the centre and 0 from three rows away. For example, one row off gives 2/3,
		// text of about 19.3sp and alpha 196.
		float scale = Math.max(0, 1 - Math.abs(offset) / (itemSpacing * 3));
		paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
		paint.setAlpha((int) (80 + 175 * scale));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so subtracting half of ascent plus descent centres the glyphs on the
		// offset line.
		float baseline = getHeight() / 2f + offset - (metrics.ascent + metrics.descent) / 2;
		canvas.drawText(text, getWidth() / 2f, baseline, paint);
	}
}
