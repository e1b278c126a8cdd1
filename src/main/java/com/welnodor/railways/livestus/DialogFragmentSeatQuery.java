/*
 * Seat dialog that picks a class and quota, stores both in preferences as "classopt" and "quata",
 * then opens SeatQueryResult or CurrentSeatQueryResult according to the stored "tag".
 * CurrentSeatQueryResult builds its request from those stored values. The seat branch also
 * receives the class list and the stored codes as extras. newInstance must run before the dialog
 * is shown, because onCreateView reads preferences through the static context it sets.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

@SuppressLint("NewApi")
public class DialogFragmentSeatQuery extends DialogFragment {
    /**
     * Static and set by newInstance; used before anything else in onCreateView.
     */
    static Context context;
    SharedPreferences prefs;
    Spinner spn_class, spn_quata;
    String[] quata;
    ArrayList<String> cls;

    /**
     * Only the class list travels in the arguments, so it survives recreation; actx is kept in
     * the static context.
     */
    static DialogFragmentSeatQuery newInstance(Context actx, ArrayList<String> cl) {
        context = actx;
        DialogFragmentSeatQuery f = new DialogFragmentSeatQuery();
        Bundle args = new Bundle();
        args.putStringArrayList("cl_array", cl);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.popup_seat, container, false);
        cls = getArguments().getStringArrayList("cl_array");
        prefs = context.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        ImageView cancelButton = (ImageView) view.findViewById(R.id.cancel_btn);
        spn_class = (Spinner) view.findViewById(R.id.spinnerclass);
        final ArrayAdapter<String> adp = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, cls);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_class.setAdapter(adp);
        spn_class.setSelection(0);
        spn_quata = (Spinner) view.findViewById(R.id.spinnerquata);
        spn_quata.setSelection(0);
        final Button button = (Button) view.findViewById(R.id.seatget);
        quata = getResources().getStringArray(
                R.array.quota_seat_arrayValues);
        TextView title = (TextView) view.findViewById(R.id.title);
        // A "tag" of "seat" selects the availability title; any other value, including a missing
        // one, selects the prediction title.
        if (prefs.getString("tag", "").equals("seat")) {
            title.setText(getActivity().getResources().getString(
                    R.string.seat_availability1));
        } else {
            title.setText(getActivity().getResources().getString(
                    R.string.seat_prediction));
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent;
                // "tag" is read again at click time to choose the target screen, matching the
                // choice made for the title.
                if (prefs.getString("tag", "").equals("seat")) {
                    intent = new Intent(getActivity(),
                            SeatQueryResult.class);
                    intent.putStringArrayListExtra("class_array", cls);
                    intent.putExtra("src_code", prefs.getString("srccode", ""));
                    intent.putExtra("dst_code", prefs.getString("dstcode", ""));
                    intent.putExtra("train_code", prefs.getString("traincode", ""));
                } else {
                    intent = new Intent(getActivity(),
                            CurrentSeatQueryResult.class);
                }
                // The displayed label is mapped to a class code case-insensitively, so "third ac"
                // gives "3A". Any label not listed keeps the default "2S".
                String selectedClass = spn_class.getSelectedItem().toString();
                String classCode = "2S";
                if (selectedClass.equalsIgnoreCase("FIRST AC"))
                    classCode = "1A";
                else if (selectedClass.equalsIgnoreCase("SECOND AC"))
                    classCode = "2A";
                else if (selectedClass.equalsIgnoreCase("THIRD AC"))
                    classCode = "3A";
                else if (selectedClass.equalsIgnoreCase("3 AC ECONOMY"))
                    classCode = "3E";
                else if (selectedClass.equalsIgnoreCase("AC CHAIR CAR"))
                    classCode = "CC";
                else if (selectedClass.equalsIgnoreCase("FIRST CLASS"))
                    classCode = "FC";
                else if (selectedClass.equalsIgnoreCase("SLEEPER CLASS"))
                    classCode = "SL";
                // commit writes synchronously, so both values are stored before startActivity and
                // the next screen reads the new choices.
                prefs.edit().putString("classopt", classCode).commit();
                prefs.edit()
                        .putString("quata",
                                quata[spn_quata.getSelectedItemPosition()])
                        .commit();
                startActivity(intent);
                dismiss();
            }
        });
        return view;
    }


}
