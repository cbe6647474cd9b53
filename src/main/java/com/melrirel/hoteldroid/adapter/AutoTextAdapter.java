/*
 * Feeds a dropdown list of hotel names, one auto_list_item row per Hotel; each name has its
 * bracketed part replaced by a space.
 */
package com.melrirel.hoteldroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrirel.hoteldroid.R;
import com.melrirel.hoteldroid.po.Hotel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoTextAdapter extends BaseAdapter {

	private List<Hotel> mList;
	private LayoutInflater inflater;

	public AutoTextAdapter(List<Hotel> hotelNames, LayoutInflater inflater) {
		this.mList = hotelNames;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A fresh holder on each call is never stored as a tag, so the row's TextView is looked up
		// every time.
		Holder holder = new Holder();
		if (view == null) {
			view = inflater.inflate(R.layout.auto_list_item,
					null);
		}
		holder.textView = (TextView) view.findViewById(R.id.tvWordItem);
		holder.textView.setText(matchStr(mList.get(pos).hname));
		return view;
	}

	class Holder {
		TextView textView;
	}

	/**
	 * The greedy pattern spans from the first ( or （ to the last ) or ）, and either bracket width
	 * may close either, so "Hotel(East)" becomes "Hotel ". Text without such a pair is returned
	 * unchanged.
	 */
	public String matchStr(String str) {
		String listStr = null;
		Pattern pattern = Pattern.compile("[\\（\\(].*[\\）\\)]");
		Matcher matcher = pattern.matcher(str);
		boolean result = matcher.find(); // 查找字符串中是否有匹配正则表达式的字符
		if (result) {
			while (result) {
				listStr = str.replace(matcher.group(), " ");
				result = matcher.find();
			}
		} else
			listStr = str;
		return listStr;
	}
}
