/*
 * Binds each train search result to an expandable list row. The row list holds one string map per
 * train, and fares holds a list of class fares at the same position, so fares needs at least as
 * many entries as row, whose size sets the count. getView inflates or reuses a row view, collapses
 * it and hides every fare class. It then fills in the day and class markers, fares, speed,
 * distance, time, pantry icon and station codes for that position. Header taps toggle the
 * expandable part in place. The live status and route links start activities, and the two
 * availability links save the train's fields to shared preferences before opening a seat query
 * dialog on the given fragment manager.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import videotool.livetrainstatus.R;

public class FindTrainResultListData extends BaseAdapter{
	
	/**
	 * Used for the inflater, the preferences, the arrow animations and for starting activities
	 * from the row links.
	 */
	Context con;
	/**
	 * One map per train, read with the KEY_ constants; positions here line up with positions in
	 * fares.
	 */
	List<HashMap<String, String>> row;
	List<Integer> imgid;
	
	/**
	 * Set once in the constructor; getView inflates new row views with it.
	 */
	LayoutInflater inflater;
	
	/**
	 * Map keys the row data must use. The string values, not the constant names, are what get
	 * looked up, so KEY_TRAIN_NAME reads the entry stored under stationname.
	 */
	static final String KEY_TRAIN_NAME = "stationname";
	static final String KEY_TRAIN_CODE = "traincode";
	static final String KEY_TRAIN_SRCCODE = "srccode";
	static final String KEY_TRAIN_DSTCODE = "dstcode";
	static final String KEY_DEP = "departure";
	static final String KEY_ARR = "arrivel";
	static final String KEY_TRA = "travel"; 
	
	/**
	 * Each day key holds a colour word. Only the exact string green paints that day's oval green,
	 * and any other value paints it red.
	 */
	static final String KEY_TUE_COLOR = "Tue";
	static final String KEY_WED_COLOR = "Wed";
	static final String KEY_THU_COLOR = "Thu";
	static final String KEY_FRI_COLOR = "Fri";
	static final String KEY_SAT_COLOR = "Sat";
	static final String KEY_SUN_COLOR = "Sun";
	
	static final String KEY_MON_COLOR = "Mon";
	
	/**
	 * Class keys follow the same green rule and decide which fare blocks become visible.
	 */
	static final String KEY_1A_COLOR = "color_1a";
	static final String KEY_2A_COLOR = "color_2a";
	static final String KEY_3A_COLOR = "color_3a";
	static final String KEY_3E_COLOR = "color_3e";
	static final String KEY_CC_COLOR = "color_cc";
	static final String KEY_FC_COLOR = "color_fc";
	static final String KEY_SL_COLOR = "color_sl";
	static final String KEY_2S_COLOR = "color_2s";
	
	static final String KEY_DISTANCE = "distance_str";
	static final String KEY_SPEED = "speed";
	static final String KEY_TIME = "time";
	static final String KEY_PANTRY = "pantry";
	
	/**
	 * Date and month are only copied to preferences by the availability links; getView does not
	 * display them.
	 */
	static final String KEY_DATE = "date";
	static final String KEY_MONTH = "month";
	
	
	

	/**
	 * Fare strings per train by fixed index: 0 is 1A, 1 is 2A, 2 is 3A, 3 is CC, 4 is FC, 5 is SL,
	 * 6 is 2S and 7 is 3E.
	 */
	ArrayList<ArrayList<String>> fares;
	/**
	 * Host for the seat query dialog that both availability links open.
	 */
	FragmentManager fragmentManager;
	ImageView thumb_image;
	/**
	 * Private preferences file that the link listeners write the tapped train's fields into.
	 */
	SharedPreferences prefs;

	/**
	 * Stores the given references as they are. If the inflater or preferences lookup throws, the
	 * trace is printed and the fields assigned after the failing call stay null.
	 */
	public FindTrainResultListData(Context con, List<HashMap<String, String>> row,ArrayList<ArrayList<String>> fares, FragmentManager fragmentManager) {
		try
		{
			/************  Layout inflater to call external xml layout () ***********/
			
	        this.row=row;
	        this.con=con;
	        this.fares=fares;
	        this.fragmentManager=fragmentManager;
	        this.inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        prefs = this.con.getSharedPreferences("videotool.livetrainstatus", this.con.MODE_PRIVATE);
		
	        
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public int getCount() {
		
		// Only row decides the count, so fares must be at least as long for every position to
		// bind.
		return row.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the train map; the listeners read row directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Caches the views used by the header toggle and the pantry icon. The other views are looked
	 * up again on each bind.
	 */
	public static class ViewHolder 
	{
		
		ImageView pantry;
		public LinearLayout header_ll;
		public LinearLayout expandable_ll;
		public ImageView arrow;
		
	}
	/**
	 * Shared across calls and overwritten on every bind, so it refers to the row bound last; the
	 * header listener captures its own copy below.
	 */
	private ViewHolder viewHolder;
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			try 
			{
				    // Inflated without a parent. If inflation throws, convertView is still null
				    // and is returned as it is.
				    convertView=inflater.inflate(R.layout.flight_recycler_view, null);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return convertView;
			}
			try 
			{
				    this.viewHolder = new ViewHolder();
				    
				    this.viewHolder.pantry = (ImageView)convertView.findViewById(R.id.pantry);
				    
				    
				    this.viewHolder.header_ll = (LinearLayout)convertView.findViewById(R.id.header_ll);
					this.viewHolder.expandable_ll = (LinearLayout)convertView.findViewById(R.id.expandable_ll);
					this.viewHolder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
				    
				    // The tag lets a recycled view skip these lookups on its next bind.
				    convertView.setTag(viewHolder);
			} 
			catch (Exception e) 
			{
			}
		}
		
		
        	// Read back for both new and recycled views, so the holder matches convertView.
        	this.viewHolder = (ViewHolder) convertView.getTag();
        try
        {	
        	// Every bind starts collapsed with the down arrow, since a recycled view may still be
        	// expanded from the row it showed before.
        	viewHolder.expandable_ll.setVisibility(View.GONE);
        	viewHolder.arrow.setImageResource(R.drawable.down);
        	viewHolder.arrow.startAnimation(AnimationUtils.loadAnimation(con, R.anim.arrowdown));
        	
        	
        	// the listener toggles the row it was bound to, not the last bound one
        	final ViewHolder holder = viewHolder;
        	viewHolder.header_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Toggles on the current visibility: GONE expands and turns the arrow up,
					// VISIBLE collapses and turns it down. INVISIBLE, which nothing here sets,
					// leaves it unchanged.
					if (holder.expandable_ll.getVisibility() == View.GONE) 
					{
						holder.expandable_ll.setVisibility(View.VISIBLE);
						holder.arrow.setImageResource(R.drawable.up);

						try {
							holder.arrow.startAnimation(AnimationUtils
									.loadAnimation(con, R.anim.arrowup));
						} catch (Exception e) {
						}
					} 
					else if (holder.expandable_ll.getVisibility() == View.VISIBLE) 
					{
						holder.expandable_ll.setVisibility(View.GONE);
						holder.arrow.setImageResource(R.drawable.down);

						holder.arrow.startAnimation(AnimationUtils
								.loadAnimation(con, R.anim.arrowdown));
						
					}
					
				}
			});
        	
        	
            // Looked up on every bind rather than held in the ViewHolder.
            TextView trainname = (TextView) convertView.findViewById(R.id.trainname);
            TextView arrivel = (TextView) convertView.findViewById(R.id.arr);
            TextView arr_code = (TextView) convertView.findViewById(R.id.arr_code);
            TextView dep_code = (TextView) convertView.findViewById(R.id.dep_code);
            TextView Live_Status = (TextView) convertView.findViewById(R.id.Live_Status);
            TextView departure = (TextView) convertView.findViewById(R.id.dep);
            TextView route = (TextView) convertView.findViewById(R.id.route);
            ImageView pantry = viewHolder.pantry;
            
            TextView seat_availablity = (TextView) convertView.findViewById(R.id.seat_availablity);
            LinearLayout dts_ll = (LinearLayout) convertView.findViewById(R.id.dts_ll);
            TextView current_availablity = (TextView) convertView.findViewById(R.id.current_availablity);
            LinearLayout fare_ll = (LinearLayout) convertView.findViewById(R.id.fare_ll);
            TextView fare_1A = (TextView) convertView.findViewById(R.id.fare_1A);
			TextView fare_2A = (TextView) convertView.findViewById(R.id.fare_2A);
			TextView fare_3a = (TextView) convertView.findViewById(R.id.fare_3a);
			TextView fare_3e = (TextView) convertView.findViewById(R.id.fare_3e);
			TextView fare_cc = (TextView) convertView.findViewById(R.id.fare_cc);
			TextView fare_fc = (TextView) convertView.findViewById(R.id.fare_fc);
			TextView fare_sl = (TextView) convertView.findViewById(R.id.fare_sl);
			TextView fare_2s = (TextView) convertView.findViewById(R.id.fare_2s);
			
			TextView speed = (TextView) convertView.findViewById(R.id.speed);
			TextView distance = (TextView) convertView.findViewById(R.id.distance);
			
			TextView time = (TextView) convertView.findViewById(R.id.time);
	
			LinearLayout fare_1A_ll = (LinearLayout) convertView.findViewById(R.id.fare_1A_ll);
			TextView sun = (TextView) convertView.findViewById(R.id.sun);
			LinearLayout fare_2A_ll = (LinearLayout) convertView.findViewById(R.id.fare_2A_ll);
			TextView sat = (TextView) convertView.findViewById(R.id.sat);
			LinearLayout fare_3A_ll = (LinearLayout) convertView.findViewById(R.id.fare_3A_ll);
			TextView fri = (TextView) convertView.findViewById(R.id.fri); 
			LinearLayout fare_3e_ll = (LinearLayout) convertView.findViewById(R.id.fare_3e_ll);
			TextView thu = (TextView) convertView.findViewById(R.id.thu);
			LinearLayout fare_cc_ll = (LinearLayout) convertView.findViewById(R.id.fare_cc_ll);
			TextView wed = (TextView) convertView.findViewById(R.id.wed);
			LinearLayout fare_fc_ll = (LinearLayout) convertView.findViewById(R.id.fare_fc_ll);
			TextView tue = (TextView) convertView.findViewById(R.id.tue);
			LinearLayout fare_sl_ll = (LinearLayout) convertView.findViewById(R.id.fare_sl_ll);
			TextView mon = (TextView) convertView.findViewById(R.id.mon);
			LinearLayout fare_2s_ll = (LinearLayout) convertView.findViewById(R.id.fare_2s_ll);
			
			
			
			
			// Every class block starts hidden, so a recycled view shows only the classes the
			// current row marks green below.
			try
			{
				/****************** set Visibility Gone for each class ***************/
				
			    fare_1A_ll.setVisibility(View.GONE);
			    fare_2A_ll.setVisibility(View.GONE);
			    fare_3A_ll.setVisibility(View.GONE);
			    fare_3e_ll.setVisibility(View.GONE);
			    fare_cc_ll.setVisibility(View.GONE);
			    fare_fc_ll.setVisibility(View.GONE);
			    fare_sl_ll.setVisibility(View.GONE);
			    fare_2s_ll.setVisibility(View.GONE);
			    
			    
			    
			    /************ on click Live status listener*****************************/
			    
			    
			    
			    
			    Live_Status.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) {
						
						// Passes only the train code, under the extra name src, to the live status
						// screen.
						Intent intent=new Intent(con,LiveStatusResult.class);
				        intent.putExtra("src",row.get(position).get(KEY_TRAIN_CODE));
				        con.startActivity(intent);
				   
					}
				});
				
			    route.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) {
						
						// The route screen gets nothing in the intent; the train is handed over
						// through the traincode preference written next.
						Intent intent=new Intent(con,RouteResult.class);
				         
				         // Stored as name, hyphen, code: a train named Express with code 12345
				         // gives Express-12345. The availability links write the same key with the
				         // bare code, so the last link tapped decides its format.
				         prefs.edit().putString("traincode", row.get(position).get(KEY_TRAIN_NAME)
				        		 +"-"+ row.get(position).get(KEY_TRAIN_CODE)).commit();
							
				         con.startActivity(intent);
				   
					}
				});
			    
			    
			     seat_availablity.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						
						
						try
						{	
							// Each put is committed on its own and synchronously before the dialog
							// is created. Position is captured, but row is read at tap time.
							prefs.edit().putString("srccode", row.get(position).get(KEY_TRAIN_SRCCODE)).commit();
							prefs.edit().putString("dstcode", row.get(position).get(KEY_TRAIN_DSTCODE)).commit();
							prefs.edit().putString("traincode", row.get(position).get(KEY_TRAIN_CODE)).commit();
							prefs.edit().putString("trainname", row.get(position).get(KEY_TRAIN_NAME)).commit();
							prefs.edit().putString("day", row.get(position).get(KEY_DATE)).commit();
							prefs.edit().putString("month", row.get(position).get(KEY_MONTH)).commit();
							// The values withclass no and tag seat are the only things telling
							// this path apart from current availability.
							prefs.edit().putString("withclass", "no").commit();
							prefs.edit().putString("tag", "seat").commit();
							
							// Any exception from the writes or from showing the dialog is
							// swallowed without logging.
							DialogFragmentSeatQueryWithClass dialogFragmentSeatQueryWithClass = DialogFragmentSeatQueryWithClass.newInstance(con);
						    dialogFragmentSeatQueryWithClass.show(fragmentManager, "Sample Fragment");
						}
						catch (Exception e)
						{
								
						}

					}
				});
			    
			    current_availablity.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						
						
						try
						{	
							prefs.edit().putString("srccode", row.get(position).get(KEY_TRAIN_SRCCODE)).commit();
							prefs.edit().putString("dstcode", row.get(position).get(KEY_TRAIN_DSTCODE)).commit();
							prefs.edit().putString("traincode", row.get(position).get(KEY_TRAIN_CODE)).commit();
							prefs.edit().putString("trainname", row.get(position).get(KEY_TRAIN_NAME)).commit();
							prefs.edit().putString("day", row.get(position).get(KEY_DATE)).commit();
							prefs.edit().putString("month", row.get(position).get(KEY_MONTH)).commit();
							prefs.edit().putString("withclass", "no").commit();
							// Same writes as the seat link, except that tag here is current.
							prefs.edit().putString("tag", "current").commit();
							
							DialogFragmentSeatQueryWithClass dialogFragmentSeatQueryWithClass = DialogFragmentSeatQueryWithClass.newInstance(con);
						    dialogFragmentSeatQueryWithClass.show(fragmentManager, "Sample Fragment");
						}
						catch (Exception e)
						{
								
						}

					}
				});
			    
		
			    
			   
			    
				/*********** show train name and train code ************/
				
				
				trainname.setText(row.get(position).get(KEY_TRAIN_NAME)+" - "+row.get(position).get(KEY_TRAIN_CODE));
			    
		
				/*********** set the oval background of each running day ************/
				
				
				if (row.get(position).get(KEY_MON_COLOR).equals("green")) 
			    {
					// A missing day key returns null, and its equals call throws. That skips every
					// later step of this bind and goes to the catch below.
					mon.setBackgroundResource(R.drawable.ovel_green);
				}
				else
				{
					mon.setBackgroundResource(R.drawable.ovel_red);
				}
				
				if (row.get(position).get(KEY_TUE_COLOR).equals("green")) 
			    {
					tue.setBackgroundResource(R.drawable.ovel_green);
				}
				else
				{
					tue.setBackgroundResource(R.drawable.ovel_red);
				}
				
				
				if (row.get(position).get(KEY_WED_COLOR).equals("green")) 
			    {
					wed.setBackgroundResource(R.drawable.ovel_green);
				}
				else
				{
					wed.setBackgroundResource(R.drawable.ovel_red);
				}
				
				
				if (row.get(position).get(KEY_THU_COLOR).equals("green")) 
			    {
					thu.setBackgroundResource(R.drawable.ovel_green);
				}
				else
				{
					thu.setBackgroundResource(R.drawable.ovel_red);
				}
				
				
				if (row.get(position).get(KEY_FRI_COLOR).equals("green")) 
			    {
					fri.setBackgroundResource(R.drawable.ovel_green);
				}
				else
				{
					fri.setBackgroundResource(R.drawable.ovel_red);
				}
				
				
				if (row.get(position).get(KEY_SAT_COLOR).equals("green")) 
			    {
					sat.setBackgroundResource(R.drawable.ovel_green);
				}
				else
				{
					sat.setBackgroundResource(R.drawable.ovel_red);
				}
				
				
				if (row.get(position).get(KEY_SUN_COLOR).equals("green")) 
			    {
					sun.setBackgroundResource(R.drawable.ovel_green);
				}
				else
				{
					sun.setBackgroundResource(R.drawable.ovel_red);
				}
				
				
			    
			    
			    
			    
			    
			    /*************** To display the class only if green color to indicate that class available in the train ********/
			    
			    if(row.get(position).get(KEY_1A_COLOR).equals("green"))
			    {
			    	fare_1A_ll.setVisibility(View.VISIBLE);
			    }
			    
			    if(row.get(position).get(KEY_2A_COLOR).equals("green"))
			    {
			    	fare_2A_ll.setVisibility(View.VISIBLE);
			    }
			    
			    if(row.get(position).get(KEY_3A_COLOR).equals("green"))
			    {
			    	fare_3A_ll.setVisibility(View.VISIBLE);
			    }
			    
			    if(row.get(position).get(KEY_3E_COLOR).equals("green"))
			    {
			    	fare_3e_ll.setVisibility(View.VISIBLE);
			    }
			    
			    if(row.get(position).get(KEY_CC_COLOR).equals("green"))
			    {
			    	fare_cc_ll.setVisibility(View.VISIBLE);
			    }
			    
			    if(row.get(position).get(KEY_FC_COLOR).equals("green"))
			    {
			    	fare_fc_ll.setVisibility(View.VISIBLE);
			    }
			    
			    if(row.get(position).get(KEY_SL_COLOR).equals("green"))
			    {
			    	fare_sl_ll.setVisibility(View.VISIBLE);
			    }
			    
			    if(row.get(position).get(KEY_2S_COLOR).equals("green"))
			    {
			    	fare_2s_ll.setVisibility(View.VISIBLE);
			    }
			    
			    
			   // The first branch runs when this train has fares, the else branch when its fare list is empty.
			   if(fares.get(position).size()!=0 && fares.get(position)!=null) 
			   {
				   // a recycled view may have had both blocks hidden by a row without fares
				   dts_ll.setVisibility(View.VISIBLE);
				   fare_ll.setVisibility(View.VISIBLE);
				   
				   if(fares.get(position).isEmpty() && row.get(position).get(KEY_SPEED).equals("") && row.get(position).get(KEY_DISTANCE).equals("") && row.get(position).get(KEY_TIME).equals("") && row.get(position).get(KEY_PANTRY).equals(""))
				    {
				    }
				    else
				    {
				    }
					    
					    /************ set the fare string in element of List *****************************/
				    
					    String f_2A = fares.get(position).get(1);
					    // The indices do not follow view order: 3E is read from index 7, while CC
					    // to 2S use 3 to 6. A list with fewer than eight entries throws at the
					    // first missing index, and the views after it keep their recycled text.
					    String f_3a = fares.get(position).get(2);
					    String f_3e = fares.get(position).get(7);
					    String f_cc = fares.get(position).get(3);
					    String f_fc = fares.get(position).get(4);
					    String f_sl = fares.get(position).get(5);
					    String f_2s = fares.get(position).get(6);
					    
					    /************ input Fare of each class to activity ************/
				    
				    fare_1A.setText(fares.get(position).get(0));
				    fare_2A.setText(f_2A);
				    fare_3a.setText(f_3a);
				    fare_3e.setText(f_3e);
				    fare_cc.setText(f_cc);
				    fare_fc.setText(f_fc);
				    fare_sl.setText(f_sl);
				    fare_2s.setText(f_2s);
				    
				
				    // trim drops the space before the unit when the value is empty, so an empty
				    // speed shows Km/hr alone, while 72 shows 72 Km/hr.
				    speed.setText(row.get(position).get(KEY_SPEED).concat(" Km/hr").trim());
				    distance.setText(row.get(position).get(KEY_DISTANCE).concat(" Km").trim());

				    String timefixed= row.get(position).get(KEY_TIME);
				    
					// Every dot is replaced, turning a dotted duration into clock form: 5.30
					// becomes 5:30 and is shown as 5:30 Hrs.
					timefixed=timefixed.replace(".", ":");
					
					time.setText(timefixed.concat(" Hrs").trim());

					    
				    
				    // Only the exact string 1 shows the pantry icon; anything else, including an
				    // empty value, shows the no pantry icon.
				    if(row.get(position).get(KEY_PANTRY).equals("1"))
				    {
				    	pantry.setImageResource(R.drawable.pantry);
				    	
				    }
				    else
				    {
				    	pantry.setImageResource(R.drawable.no_pantry);
				    }
				    
				    
				    
				    /*************************************************************************************/

				    
				    arrivel.setText(row.get(position).get(KEY_ARR));
				    departure.setText(row.get(position).get(KEY_DEP));
				    
				    // The source code goes into dep_code and the destination code into arr_code.
				    dep_code.setText(row.get(position).get(KEY_TRAIN_SRCCODE));
				    arr_code.setText(row.get(position).get(KEY_TRAIN_DSTCODE));
				}
			   else
			   {
				   // A row without fares hides the detail and fare blocks and shows its times and
				   // codes before the fare reads below, which find no entries in its empty list.
				   dts_ll.setVisibility(View.GONE);
				   fare_ll.setVisibility(View.GONE);
				   
				    arrivel.setText(row.get(position).get(KEY_ARR));
				    departure.setText(row.get(position).get(KEY_DEP));
				    
				    dep_code.setText(row.get(position).get(KEY_TRAIN_SRCCODE));
				    arr_code.setText(row.get(position).get(KEY_TRAIN_DSTCODE));
					    
					    // set the fare string in element of List
				    
					    String f_2A = fares.get(position).get(1);
					    // With an empty list, the get(1) call just above throws, so this line and
					    // the rest of the branch do not run. The catch below prints the trace, and
					    // speed, distance, time and pantry keep what the recycled view held.
					    String f_3a = fares.get(position).get(2);
					    String f_3e = fares.get(position).get(7);
					    String f_cc = fares.get(position).get(3);
					    String f_fc = fares.get(position).get(4);
					    String f_sl = fares.get(position).get(5);
					    String f_2s = fares.get(position).get(6);
					    
					    // input Fare of each class to activity
					    
					    
				    fare_1A.setText(fares.get(position).get(0));
				    fare_2A.setText(f_2A);
				    fare_3a.setText(f_3a);
				    fare_3e.setText(f_3e);
				    fare_cc.setText(f_cc);
				    fare_fc.setText(f_fc);
				    fare_sl.setText(f_sl);
				    fare_2s.setText(f_2s);
				    
					
				    speed.setText(row.get(position).get(KEY_SPEED).concat(" Km/hr").trim());
				    distance.setText(row.get(position).get(KEY_DISTANCE).concat(" Km").trim());

				    String timefixed= row.get(position).get(KEY_TIME);
				    
					timefixed=timefixed.replace(".", ":");
					
					time.setText(timefixed.concat(" Hrs").trim());

					
					
				    if(row.get(position).get(KEY_PANTRY).equals("1"))
				    {
				    	
				    }
				    else
				    {
				    }
			   }

			} 
			catch (Exception e) 
			{
				// Failures inside the binding are only printed; the partly bound view is still
				// returned below.
				e.printStackTrace();
			}	
        
		return convertView;
        }
        catch (Exception e)
        {
        	// Reached when the holder or its views are missing. For example, if the lookups in the
        	// creation block threw, no tag was set, and the first holder access fails.
        	e.printStackTrace();
        	return convertView;
        }
	}
}
