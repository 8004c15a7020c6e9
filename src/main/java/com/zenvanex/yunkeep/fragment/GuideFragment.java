/*
 * Shows one guide page as a full-size background drawable chosen through setContent. Only the page
 * whose drawable is welcome3 also gets a start button that opens SignInActivity and finishes the
 * host activity. The drawable ID is saved and restored across recreation, and it must be set
 * before onCreateView reads it.
 */
package com.zenvanex.yunkeep.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenvanex.yunkeep.R;
import com.zenvanex.yunkeep.SignInActivity;

public class GuideFragment extends Fragment {
	
	private static final String KEY_CONTENT = "GuideFragment:Content";

	private int mContentID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the key is present; otherwise mContentID keeps the value setContent
		// gave it, or 0 if it was never set.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT))
		{
			mContentID = savedInstanceState.getInt(KEY_CONTENT);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mContentID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout rootLayout = new RelativeLayout(getActivity());
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Bottom and horizontal-centre gravity places the start button centred along the lower
		// edge of the page.
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		rootLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(mContentID));
		if (mContentID == R.drawable.welcome3)
		{
			//Add a button for the last guide page
			ImageButton startButton = new ImageButton(getActivity());
			startButton.setBackgroundResource(R.drawable.btn_guide_start);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 80-pixel bottom margin lifts the button above the lower edge of the background
			// image.
			param.setMargins(0, 0, 0, 80);
			startButton.setLayoutParams(param);
			rootLayout.addView(startButton);
			startButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SignInActivity.class);
					getActivity().startActivity(intent);
					// Finishing the host activity means Back from sign-in does not return to the
					// guide.
					getActivity().finish();
				}
			});
		}
		return rootLayout;
	}
	
	public void setContent(int resID)
	{
		mContentID = resID;
	}
}
