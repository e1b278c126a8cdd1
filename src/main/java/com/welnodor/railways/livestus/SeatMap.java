/*
 * Lists coach types from two parallel string arrays, drawn by SeatMapCustomAdapter. A tap starts
 * SeatMapImage with the tapped type's name and its row position. The position is the only link
 * between this list and the layouts SeatMapImage shows.
 */
package com.welnodor.railways.livestus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnodor.railways.livestus.Adapters.SeatMapCustomAdapter;

import videotool.livetrainstatus.R;

/**
 * Lists the coach types in SeatMapImage's "pos" order; a tap opens that type's seat layouts.
 */
public class SeatMap extends AppCompatActivity {

	ListView seat_map_lv;
	/**
	 * Both arrays are indexed by list position, so they must list the coach types in the same
	 * order.
	 */
	String names[], values[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_map);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.seat_map1));

		names = getResources().getStringArray(R.array.seatmap_names);
		values = getResources().getStringArray(R.array.seatmap_values);
		seat_map_lv = (ListView) findViewById(R.id.seat_map_lv);
		seat_map_lv.setAdapter(new SeatMapCustomAdapter(this, names, values));
		seat_map_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SeatMap.this, SeatMapImage.class);
				intent.putExtra("coach_name", names[position]);
				// The row index is passed as is, so reordering seatmap_names changes which layouts
				// each position opens.
				intent.putExtra("pos", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow finishes, returning to the previous screen.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
