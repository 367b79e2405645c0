package com.sydevia.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * v() always returns false.
 */
public final class NoScrollLinearLayoutManager extends LinearLayoutManager {

	@Override
	public boolean v() {
		return false;
	}

	protected NoScrollLinearLayoutManager() {
		super(null);
	}
	
}
