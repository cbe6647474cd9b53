/*
 * Lists hotel names: each Hotel in the given list gets one hotelnameitem row that shows its hname.
 */
package com.melrirel.hoteldroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrirel.hoteldroid.R;
import com.melrirel.hoteldroid.po.Hotel;

import java.util.List;

/**
 * 
 * @category 酒店列表适配器
 */
public class HotelListAdapter extends BaseAdapter {

	private List<Hotel> brandHotels;
	private Context context;
	private LayoutInflater inflater;

	public HotelListAdapter(List<Hotel> brandHotels, Context context,LayoutInflater inflater) {
		this.brandHotels = brandHotels;
		this.context = context;
		this.inflater=inflater;
		System.out.println("--------------->" + brandHotels);

	}

	@Override
	public int getCount() {
		return brandHotels.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		// The row position serves as the id.
		return pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A recycled row is reused; only when none is given is a new one inflated.
		if (view == null) {
			
			view = inflater.inflate(R.layout.hotelnameitem, null);
		}

		// The holder is not stored on the view, so findViewById runs on every bind.
		HotelViewHolder holder = new HotelViewHolder();
		holder.hnameTextView = (TextView) view.findViewById(R.id.hotel_name);
		
		String hotelName=brandHotels.get(position).hname;
		holder.hnameTextView.setText(hotelName);

		return view;
	}

	private class HotelViewHolder {

		TextView hnameTextView;

	}
}
