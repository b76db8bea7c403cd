/*
 * Recovery-email slide: it collects email-shaped account names from AccountManager into mail. When
 * exactly one is found it fills the email field; when several are found it shows a select button
 * for choosing between them. Any chosen address is stored under the key resetemail in the pref
 * shared preferences, and the user can advance only once the email field holds text. The account
 * scan runs in onCreateView and again on every onResume, and both add to the same list.
 */
package com.quarelin.calculatorphotovault.fragment;

import agency.tango.materialintroscreen.c_2;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quarelin.calculatorphotovault.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Wellcome_slide4 extends c_2 {

    /**
     * Holds the last email-shaped account name seen during a scan.
     */
    String Email;
    /**
     * Distinct addresses gathered across scans. The list is never cleared, so repeated scans only
     * add addresses not already present.
     */
    ArrayList<String> mail=new ArrayList<>();
    /**
     * Root view kept from onCreateView. canMoveFurther, the listeners and getEmail reach the email
     * field through it, so they rely on onCreateView having run first.
     */
    View v;
    public Wellcome_slide4() {
        // Required empty public constructor
    }


    @Override
    public int backgroundColor() {
        return R.color.bg_screen4;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean canMoveFurther() {
        // Only checks that the field is not empty; any typed text, valid address or not, lets the
        // user move on.
        return (((EditText)v.findViewById(R.id.edit_email)).getText().toString().length()==0)?false:true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Select Email For Recovery";
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      v = inflater.inflate(R.layout.fragment_wellcome_slide4, container, false);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        // Without GET_ACCOUNTS the select button is made visible right away, so the user has a way
        // to start a scan.
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS)!= PackageManager.PERMISSION_GRANTED){
            ((Button)v.findViewById(R.id.btn_select)).setVisibility(View.VISIBLE);
        }
        ((Button)v.findViewById(R.id.btn_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list triggers a rescan. More than one address opens the chooser.
                // Exactly one is filled in, saved and confirmed with a toast.
                if (mail.size()==0){
                    getEmail();
                }else if (mail.size()>1){
                    ShowAlertDialogWithListview();
                }else {
                    ((EditText)v.findViewById(R.id.edit_email)).setText(mail.get(0));
                    SavePreferences(getActivity(),"resetemail",""+mail.get(0));
                    Toast.makeText(getActivity(), "Your Registered Email Is \"" + mail.get(0) + "\"", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        for (final Account account : accounts) {
            // Keeps only account names that match the platform email pattern. The contains check
            // below drops duplicates, for example two accounts sharing one address.
            if (emailPattern.matcher(account.name).matches()) {
                Email = account.name;
                Log.i("Email","" + Email);
                Log.i("Email","" + mail.contains(Email));
                if (!mail.contains(Email)){
                    mail.add(Email);
                }
            }
        }
        // With exactly one address the loop runs once, filling in and saving it. With two or more
        // the user must choose through the button. With none the field stays empty, so
        // canMoveFurther blocks.
        if (mail.size()==1){
            for (int i=0;i<mail.size();i++){
                ((EditText)v.findViewById(R.id.edit_email)).setText(mail.get(i));
                SavePreferences(getActivity(),"resetemail",""+mail.get(i));
                Toast.makeText(getActivity(), "Your Registered Email Is \""+mail.get(i)+"\"", Toast.LENGTH_SHORT).show();
            }
        }else if (mail.size()>0){
            ((Button)v.findViewById(R.id.btn_select)).setVisibility(View.VISIBLE);
        }

        return v;
    }
    /**
     * Writes one string under key in the pref file. commit writes synchronously, so the value is
     * stored before this method returns.
     */
    public static void SavePreferences(Context cn, String key, String value) {
        SharedPreferences sharedPreference = cn.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void ShowAlertDialogWithListview() {
        // A snapshot of mail taken when the dialog opens; which in the click callback is an index
        // into this array.
        final CharSequence[] Emails=mail.toArray(new String[mail.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Email");
        // Not cancelable, so the dialog closes only when an address is picked.
        builder.setCancelable(false);
        builder.setItems(Emails, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedText = Emails[which].toString();
                SavePreferences(getActivity(),"resetemail",""+selectedText);
                ((EditText)v.findViewById(R.id.edit_email)).setText(selectedText);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Repeats the account scan and field update from onCreateView. It is called from onResume, and
     * from the select button when mail is empty.
     */
    private void getEmail(){
        Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        for (final Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                Email = account.name;
                Log.i("Email","" + Email);
                Log.i("Email","" + mail.contains(Email));
                if (!mail.contains(Email)){
                    mail.add(Email);
                }
            }
        }
        if (mail.size()==1){
            for (int i=0;i<mail.size();i++){
                ((EditText)v.findViewById(R.id.edit_email)).setText(mail.get(i));
                SavePreferences(getActivity(),"resetemail",""+mail.get(i));
                Toast.makeText(getActivity(), "Your Registered Email Is \""+mail.get(i)+"\"", Toast.LENGTH_SHORT).show();
            }
        }else if (mail.size()>0){
            ((Button)v.findViewById(R.id.btn_select)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Rescans each time the slide resumes, for example after a permission prompt, so accounts
        // that have become visible are picked up.
        getEmail();
        super.onResume();
    }
}
