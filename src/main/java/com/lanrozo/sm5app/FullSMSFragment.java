/*
 * Builds one page of the post viewer from the arguments that newInstance sets. The title and text
 * are rendered from HTML, and the image is handed to ImageLoader only when one was given.
 */
package com.lanrozo.sm5app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ssard.hjok.R;

import imageloader.ImageLoader;

/**
 * One post of FullSMS's pager: its title and text from HTML, and its image when it has one.
 */
public class FullSMSFragment extends Fragment {

	public static FullSMSFragment newInstance(String name, String desc, String image) {
		FullSMSFragment fragment = new FullSMSFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("desc", desc);
		args.putString("image", image);
		// Kept in the arguments so that a fragment the system recreates gets the same post.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fullsms_fragment_layout, container, false);
		Bundle args = getArguments();
		((TextView) view.findViewById(R.id.tv1)).setText(Html.fromHtml(args.getString("name")));
		((TextView) view.findViewById(R.id.wv1)).setText(Html.fromHtml(args.getString("desc")));
		String image = args.getString("image");
		// A null image skips the loader; an empty one reaches it and is ignored there.
		if (image != null) {
			new ImageLoader(getActivity()).DisplayImage(image, (ImageView) view.findViewById(R.id.ivFullImage));
		}
		return view;
	}
}
