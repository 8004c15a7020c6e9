/*
 * Gives fragments the same short toast as BaseActivity, shown with the host activity as its
 * context.
 */
package com.zenvanex.yunkeep.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

	public void showShortToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
