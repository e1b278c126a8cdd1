/*
 * Collects one passenger's details on a form and stores them as a numbered, serialized entry in
 * the app's private preferences. onCreate binds the fields and gives the ID card, gender, senior,
 * berth and meal fields each a click handler that opens a list dialog and copies the chosen label
 * into the field. submit is wired from the layout's button. It validates name and age, bumps the
 * stored passenger_count, and writes every field under a key built from that new count. The
 * preferences file is the same one AddTrainDetails reads and writes.
 */
package com.welnodor.railways.livestus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.railway.db.ObjectSerializer;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class AddPessanger extends BaseActivity {

    /**
     * Opened in onCreate on the shared preferences file; it holds passenger_count and the
     * passengerN entries that submit writes.
     */
    SharedPreferences prefs;

    private EditText editName;
    private EditText editAge;
    private EditText editIdNumber;
    private EditText tvMeal;
    private EditText tvBerth;
    private EditText tvGender;
    private EditText tvSenior;
    private EditText tvIdCard;
    /**
     * Each dialog array feeds one picker field, and the index the user taps goes straight back
     * into the same array, so the label shown in the field is the label later stored.
     */
    private CharSequence[] berthArray = {"No Preference", "LOWER", "MIDDLE", "UPPER", "SIDE LOWER", "SIDE UPPER"};
    private CharSequence[] genderArray = {"Male", "Female", "TransGender"};
    private CharSequence[] idCardsArray = {"Select ID Card Type", "Driving Licence", "Passport", "PAN Card",
            "Voter ID-Card", "Govt Issued ID-Card", "Student ID-Card", "Bank Passbook", "Credit card with Photo", "Aadhaar ID"};
    private CharSequence[] mealArray = {"Veg", "Non-Veg"};
    private CharSequence[] seniorArray = {"No", "Yes"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pessenger);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.select_passenger));

        prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);

        tvIdCard = (EditText) findViewById(R.id.cardtype);
        tvIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap; which is the tapped row's index into
                // idCardsArray. The four handlers below follow the same pattern with their own
                // arrays.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.id_card));
                builder.setItems(idCardsArray, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tvIdCard.setText(idCardsArray[which]);
                                System.out.println("idcard:::::::::" + idCardsArray[which]);
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });
        tvGender = (EditText) findViewById(R.id.gender);
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.gender));
                builder.setItems(genderArray, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tvGender.setText(genderArray[which]);
                                System.out.println("gender:::::::::" + genderArray[which]);
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });
        tvSenior = (EditText) findViewById(R.id.senior);
        tvSenior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.senior));
                builder.setItems(seniorArray, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tvSenior.setText(seniorArray[which]);
                                System.out.println("senoir:::::::::" + seniorArray[which]);
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });
        tvBerth = (EditText) findViewById(R.id.birth);
        tvBerth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.birth_pref));
                builder.setItems(berthArray, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tvBerth.setText(berthArray[which]);
                                System.out.println("birth:::::::::" + berthArray[which]);
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });
        tvMeal = (EditText) findViewById(R.id.meal);
        tvMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.meal_type1));
                builder.setItems(mealArray, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tvMeal.setText(mealArray[which]);
                                System.out.println("meal:::::::::" + mealArray[which]);
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });

        // These three are plain typed fields, read only in submit.
        editName = (EditText) findViewById(R.id.name);
        editAge = (EditText) findViewById(R.id.age);
        editIdNumber = (EditText) findViewById(R.id.idno);

    }

    //Called when button is clicked
    public void submit(View v) {
        // Any age that does not parse as an integer, including an empty field, is replaced by "0"
        // so the range check below rejects it; for example "abc" becomes "0", and 0 < 5 fails
        // validation.
        String ageText = editAge.getText().toString().trim();
        try {
            Integer.valueOf(ageText);
        } catch (Exception e) {
            ageText = "0";
        }
        // Accepts ages 5 to 125 inclusive with a non-blank name; on failure the error is shown on
        // the age field and as a toast, and nothing is stored.
        if (ageText.isEmpty() || Integer.valueOf(ageText) < 5
                || Integer.valueOf(ageText) > 125 || editName.getText().toString().trim().isEmpty()) {
            editAge.setError("Please enter a valid name and age. Age must be between 5 and 125 years !");
            Toast.makeText(this, "Please enter a valid name and age. " +
                    "Age must be between 5 and 125 years.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The counter is incremented and committed before the entry is built, so the number read
        // back on the next lines is the new one: with no prior passengers the count goes from 0 to
        // 1, the list starts with "1", and the entry is saved under "passenger1".
        prefs.edit().putInt("passenger_count", prefs.getInt("passenger_count", 0) + 1).commit();
        // Values carry no labels, so the position in the list is the only thing that identifies
        // each one: number, name, age, gender, meal, berth, senior, ID card type, ID number.
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(prefs.getInt("passenger_count", 0)));
        list.add(editName.getText().toString().trim());
        // The stored age is the trimmed field text, which passed the range check, not the parsed
        // integer.
        list.add(editAge.getText().toString().trim());
        list.add(tvGender.getText().toString().trim());
        list.add(tvMeal.getText().toString().trim());
        list.add(tvBerth.getText().toString().trim());
        list.add(tvSenior.getText().toString().trim());
        list.add(tvIdCard.getText().toString().trim());
        list.add(editIdNumber.getText().toString().trim());
        try {
            // ObjectSerializer turns the list into a string stored under "passenger" plus the
            // counter; if this throws, the exception is dropped and the counter has already
            // advanced without an entry.
            prefs.edit().putString("passenger" + prefs.getInt("passenger_count", 0), ObjectSerializer.serialize(list)).commit();
        } catch (Exception ignored) {
        }
        // The form closes whether or not the entry was written, returning to the previous screen.
        finish();
    }


}
