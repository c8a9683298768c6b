package com.sj.hisw.songjiangapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;

/**
 * Frame that shows one of three state screens at a time: an error screen with a retry button, a
 * loading screen, or an empty screen with optional tip text. Each show method first hides all
 * three, then inflates its screen on first use and adds it as a child, or makes the existing child
 * visible again, so each screen is inflated at most once and then reused.
 */
public class EmptyView extends FrameLayout {
	private Context context;
	private View errorView;
	private View loadingView;
	private View emptyView;

	private Button retryBtn;
	private TextView tvEmpty;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void showErrorView() {
		hideView();
		
		if (errorView == null) {
			// Inflated without a parent, so the child is added with the frame's default layout
			// parameters rather than ones from the layout's root.
			errorView = LayoutInflater.from(context).inflate(
					R.layout.error_layout, null);
			retryBtn = (Button) errorView.findViewById(R.id.btn1);
			addView(errorView);
		} else {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	public void showLoadingView() {
		hideView();
		if (loadingView == null) {
			loadingView = LayoutInflater.from(context).inflate(
					R.layout.loading_layout, null);

			addView(loadingView);
		}

		loadingView.setVisibility(View.VISIBLE);
	}

	public void showEmptyView() {
		hideView();
		if (emptyView == null) {
			emptyView = LayoutInflater.from(context).inflate(
					R.layout.empty_layout, null);
			addView(emptyView);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void showEmptyView(String tip) {
		hideView();
		if (emptyView == null) {
			emptyView = LayoutInflater.from(context).inflate(
					R.layout.empty_layout, null);
			addView(emptyView);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		// The text view is looked up on every call, so the tip is set whether the empty screen was
		// just created or reused.
		tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
		tvEmpty.setText(tip);
	}

	public void hideView() {
		if (emptyView != null && emptyView.getVisibility() != View.GONE) {
			emptyView.setVisibility(View.GONE);
		}
		if (errorView != null && errorView.getVisibility() != View.GONE) {
			errorView.setVisibility(View.GONE);
		}
		if (loadingView != null && loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes effect only after showErrorView has created the retry button; a call made earlier, or
	 * with a null listener, is ignored.
	 */
	public void setRetryBtnListener(OnClickListener onclick) {
		if (retryBtn != null && onclick != null) {
			retryBtn.setOnClickListener(onclick);
		}
	}

}
