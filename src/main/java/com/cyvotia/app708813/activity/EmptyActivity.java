/*
 * A minimal BaseActivity that shows only the fortestsonly layout and keeps the inherited title and
 * Socialize handling.
 */
package com.cyvotia.app708813.activity;

import android.os.Bundle;

import com.cyvotia.app708813.R;

/**
 * Empty activity for tests only.
 */
public class EmptyActivity extends BaseActivity
{

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fortestsonly);
	}

}
