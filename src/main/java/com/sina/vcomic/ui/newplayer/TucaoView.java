package com.sina.vcomic.ui.newplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sina.vcomic.pageinfo.PageRecord;

import java.util.ArrayList;
import java.util.List;

/** The tucao bubbles over one page of the strip; the selected one is drawn highlighted. */
public class TucaoView extends View {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List records = new ArrayList();
	private int page;
	private boolean commentVisible;
	private String selectedId;

	public TucaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setRecords(List records) {
		this.records = records;
		invalidate();
	}

	public List getRecords() {
		return records;
	}

	public boolean hasTucao() {
		return !records.isEmpty();
	}

	public void setCommentVisible(boolean visible) {
		commentVisible = visible;
		invalidate();
	}

	public void select(String id) {
		selectedId = id;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!commentVisible) {
			return;
		}
		float pad = textPaint.getTextSize() / 3;
		for (Object item : records) {
			PageRecord record = (PageRecord) item;
			float x = record.x * getWidth();
			float y = record.y * getHeight();
			bubblePaint.setColor(TextUtils.equals(record.id, selectedId) ? 0xffffc107 : 0xeeffffff);
			canvas.drawRect(x - pad, y - textPaint.getTextSize() - pad, x + textPaint.measureText(record.text) + pad,
					y + pad, bubblePaint);
			canvas.drawText(record.text, x, y, textPaint);
		}
	}
}
