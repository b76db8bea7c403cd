/*
 * Resets the passcode by mailing a one-time code. onCreate checks GET_ACCOUNTS. If it is already
 * granted, the email field is filled from the "resetemail" preference. Otherwise permission is
 * requested, and onRequestPermissionsResult collects email-shaped account names into mail, filling
 * the field directly or through a chooser. One button serves two stages, picked by its label. "Get
 * OTP" makes a four-digit code, stores it under "OTP" in the "pref" preferences and sends it with
 * SendMail. After a successful send the button is relabelled, and the next click checks the typed
 * code against the stored one. A match calls Db_password.DeletePass.
 */
package com.quarelin.calculatorphotovault;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;
import com.quarelin.calculatorphotovault.database.Db_password;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendEmailActivity extends AppCompatActivity implements View.OnClickListener {
    private String eaddress;
    Toolbar toolbar;
    /**
     * Created in LoadAdd and read in onBackPressed, so LoadAdd must have run in onCreate before
     * back can be pressed.
     */
    g interstitialAd1;
    private String Eaddress1;
    /**
     * Account names that match the email pattern, with no repeats; filled in
     * onRequestPermissionsResult and read by the chooser dialog.
     */
    ArrayList<String> mail = new ArrayList<String>();
    /**
     * Holds the last matching account name seen by the permission callback.
     */
    static String Email;
    private static final int REQUEST_CODE_ENABLE = 11;
    /**
     * Counts wrong codes for this activity instance only; it starts at zero again whenever the
     * screen is recreated.
     */
    private int wrongOtp;
    ////////////All Preferences.............................
   public static void  SavePreferences(Context context, String key, String val) {
        // Every preference in this class lives in the file "pref". commit writes before returning,
        // so a value saved here can be read back straight away.
        SharedPreferences preferences = context.getSharedPreferences("pref" , MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * A key that was never written comes back as "0", not null. For example, before any code is
     * requested, "OTP" reads as "0".
     */
    public static String getpreferences(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("pref", MODE_MULTI_PROCESS);
        String username = preferences.getString(key, "0");
        return username;
    }
    private void LoadAdd()
    {


        // interstitialAd1 is built and given INT_ID here; the request for it is passed further
        // down, after the banner is set up.
        interstitialAd1 = new g(this);
        interstitialAd1.a(getString(R.string.INT_ID));

        c_2 interstitialRequest = new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        c_2 adRequest_b = new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();
        mAdView.a(adRequest_b);
        mAdView.setAdListener(new a_2(){
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

        });


        interstitialAd1.a(interstitialRequest);
        NativeExpressAdView adView1 = (NativeExpressAdView) findViewById(R.id.adView_native1);
        NativeExpressAdView adView2 = (NativeExpressAdView) findViewById(R.id.adView_native2);
        NativeExpressAdView adView3 = (NativeExpressAdView)findViewById(R.id.adView_native3);
        NativeExpressAdView adView4 = (NativeExpressAdView)findViewById(R.id.adView_native4);
        NativeExpressAdView adView5 = (NativeExpressAdView) findViewById(R.id.adView_native5);
        c_2 adRequest = new c_2.a_2().b(getString(R.string.TEST_DEVICE_ID)).a();
        adView1.a(adRequest);
        adView2.a(adRequest);
        adView3.a(adRequest);
        adView4.a(adRequest);
        adView5.a(adRequest);
        adView1.setAdListener(new a_2(){
            @Override
            public void onAdLoaded() {
                HorizontalScrollView scroll=(HorizontalScrollView)findViewById(R.id.scroll_native);

                scroll.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

        });

    }

    private void checkpermission()
    {


        // Both branches make the same request with code 100, and the answer arrives in
        // onRequestPermissionsResult under case 100.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.GET_ACCOUNTS  )) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.GET_ACCOUNTS },
                        100);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.GET_ACCOUNTS },
                        100);
            }

        }else{
            // With permission already granted, no account lookup runs. The field gets the stored
            // "resetemail" value, which is "0" if it was never saved, and the send button is
            // enabled.
            EditText mail_name = (EditText) findViewById(R.id.edit_email);
            mail_name.setText(getpreferences(SendEmailActivity.this,"resetemail"));
            Button sendenable=(Button) findViewById(R.id.btn_reset);
            sendenable.setEnabled(true);
        }
    }
    public void ShowAlertDialogWithListview(){
        // The chooser works on a snapshot of mail taken when the dialog is built.
        final CharSequence[] Emails = mail.toArray(new String[mail.size()]);

        // Creating alert Dialog with a list of the found accounts
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Setting Alert Dialog Title
        alertDialogBuilder.setTitle("Choose Email");


        alertDialogBuilder.setItems(Emails, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The tapped name fills the email field and enables the send button, the same
                // result as the single-account path.
                String account =Emails[which].toString();
                EditText mail_name = (EditText) findViewById(R.id.edit_email);
                mail_name.setText(account);
                Button sendenable=(Button) findViewById(R.id.btn_reset);
                sendenable.setEnabled(true);

            }
        });

        // Showing Alert Dialog
        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();


    }
    @Override
    public void onBackPressed() {

        // interstitialAd1's a() decides whether b() is called before the screen closes.
        if(interstitialAd1.a()){
            interstitialAd1.b();
        }

// "forgot" is reset to "0" on every back exit, including the toolbar arrow, which also lands here.
SavePreferences(this,"forgot","0");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reset Passcode");
        toolbar.setNavigationOnClickListener(this);
        // This second call replaces the listener set on the line above, so the arrow goes to
        // onBackPressed and never reaches this class's onClick.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("d", "click");
                onBackPressed();
            }
        });
        h.a(getApplicationContext(), getString(R.string.APP_ID));
        LoadAdd();

         Button btn_sendemail=(Button)findViewById(R.id.btn_reset);
        // The listener is attached before checkpermission, which may already enable the button.
        btn_sendemail.setOnClickListener(this);
        checkpermission();


        EditText forget=(EditText)findViewById(R.id.edit_otp);
        forget.addTextChangedListener(new TextWatcher() {
                                          @Override
                                          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                          }

                                          @Override
                                          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                              EditText forget=(EditText)findViewById(R.id.edit_otp);
                                              // The button is enabled only when more than three
                                              // characters are typed. For example, "123" leaves it
                                              // disabled and "1234" enables it.
                                              if(forget.getText().toString().length()>3)
                                              {

                                                  Button enable=(Button) findViewById(R.id.btn_reset);

                                                  enable.setEnabled(true);

                                              }else
                                              {
                                                  Button enable=(Button) findViewById(R.id.btn_reset);
                                                  enable.setEnabled(false);
                                              }
                                          }

                                          @Override
                                          public void afterTextChanged(Editable editable) {

                                          }
                                      }
        );


    }

    @Override
    public void onClick(View view) {

        // Only btn_reset is handled; clicks from any other view fall through the switch.
        switch (view.getId())
        {
            case R.id.btn_reset:

                Button enable=(Button) findViewById(R.id.btn_reset);

                // The stage comes from the button label. Success in onPostExecute changes it to
                // "Reset Passcode", so the next click takes the verification branch.
                if(enable.getText().toString().equalsIgnoreCase("Get OTP")) {

                    Eaddress1 = ((EditText) findViewById(R.id.edit_email)).getText().toString();

                    if(isValidEmail(Eaddress1))
                    {
                        SecureRandom r = new SecureRandom();
                        // nextInt(9000) gives 0 to 8999, and adding 1000 gives 1000 to 9999, so
                        // the code always has four digits. For example, 0 becomes 1000 and 8999
                        // becomes 9999.
                        int pass = r.nextInt(9000) + 1000;
                        Button sendenable = (Button) findViewById(R.id.btn_reset);
                        // Disabling blocks repeat sends while mail is in flight. onPostExecute
                        // re-enables the button only on failure.
                        sendenable.setEnabled(false);
                        // The code is stored before sending, so it exists even if the send fails,
                        // and each new request overwrites the previous one.
                        SendEmailActivity.SavePreferences(getApplicationContext(),"OTP",String.valueOf(pass));
                        // The code goes in the message body, with "Your OTP is:" as the subject.
                        new SendEmailActivity.SendMail(this,Eaddress1,"Your OTP is:",String.valueOf(pass)).execute();
                    }else
                    {
                        Toast.makeText(this,"Email is not valid.",Toast.LENGTH_SHORT).show();
                    }


                }else
                {
                    // The stored code is compared with the typed text. If nothing was stored, the
                    // stored side is the default "0".
                    if(SendEmailActivity.getpreferences(getApplicationContext(),"OTP").equalsIgnoreCase(((EditText) findViewById(R.id.edit_otp)).getText().toString()))
                    {

                        // On a match the database helper is opened, DeletePass is called with "0",
                        // and the helper is closed before the activity finishes.
                        Db_password db_password=new Db_password(this);
                        db_password.DeletePass("0");
                        db_password.close();

                        finish();

                    }else
                    {
                        // Five wrong codes void the mailed one, so it can't be guessed; a new one must be requested.
                        if (++wrongOtp == 5) {
                            SendEmailActivity.SavePreferences(getApplicationContext(),"OTP","0");
                            Toast.makeText(this,"Too many wrong OTPs, request a new one.",Toast.LENGTH_LONG).show();
                            finish();
                        }
                        ((EditText) findViewById(R.id.edit_otp)).setError("Please enter valid OTP!");
                        ((EditText) findViewById(R.id.edit_otp)).requestFocus();
                    }
                }

                break;

        }

    }




    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
       return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }


    /**
     * SendMail is an inner class so that onPostExecute can reach the activity's views through
     * findViewById.
     */
    class SendMail extends AsyncTask<Void,Void,Void> {




        //Declaring Variables
        private Context context;
        //Information to send email
        private String subject, message;
        private String Eaddress;
        //Progressdialog to show while sending email
        private ProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        Boolean success = false;
        //Class Constructor
        public SendMail(Context context, String email, String subject, String message){
            //Initializing variables
            this.context = context;
            this.Eaddress = email;
            this.subject = subject;
            this.message = message;
        }

        //Show progress dialog while sending email
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog non-cancelable, so it stays up until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context,"Sending email","Please wait...",false,false);
        }

        //Dismiss progress dialog and show the result
        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // On success the email field is locked, so the code stays tied to that address. The
            // code field is shown and the button is relabelled, which switches onClick to
            // verification. On failure the button is re-enabled so the user can try again.
            if(success){
                Toast.makeText(context, "OTP is sent to your email address please check.", Toast.LENGTH_LONG).show();
                EditText Email=(EditText) findViewById(R.id.edit_email);
               Email.setEnabled(false);
                EditText OTP=(EditText) findViewById(R.id.edit_otp);
                OTP.setVisibility(View.VISIBLE);
                Button reset=(Button) findViewById(R.id.btn_reset);
              reset.setText("Reset Passcode");
            }
            else {
                Toast.makeText(context, "Unable to send OTP try again later.", Toast.LENGTH_LONG).show();
                ((Button) findViewById(R.id.btn_reset)).setEnabled(true);
            }

        }

        //Sending email
        @Override
        protected Void doInBackground(Void... voids) {
            //Creating properties
            Properties props = new Properties();

            //Configuring properties for gmail
            props.put("mail.smtp.host", "smtp.gmail.com");
            // Port 465 with an SSL socket factory opens an encrypted connection from the start;
            // the starttls flag is set as well.
            props.put("mail.smtp.socketFactory.port", "465");
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.port", "465");
            props.put("mail.smtp.starttls.enable","true");

            //Creating a new session
            Session session = Session.getInstance(props, new Authenticator() {
                //Authenticating the password
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // The session calls this because mail.smtp.auth is "true", and fixed sender
                    // credentials are returned.
                    return new PasswordAuthentication("vault.sender@mail.example", "SMTP_PASSWORD_PLACEHOLDER");
                }
            });

            // Any MessagingException, including an AddressException from a bad recipient, ends
            // with success left false.
            try {
                //Creating MimeMessage object
                MimeMessage mm = new MimeMessage(session);

                //Setting sender address
                mm.setFrom(new InternetAddress("vault.sender@mail.example"));
                //Adding receiver
                mm.addRecipient(Message.RecipientType.TO, new InternetAddress(Eaddress));
                Log.e("To",""+Eaddress);
                //Adding subject
                mm.setSubject(subject);
                //Adding message
                mm.setText(message);

                //Sending email
                Transport.send(mm);
                // Set only after Transport.send returns without throwing.
                success = true;

            } catch (MessagingException e) {
                success = false;
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 100 is handled, matching the code used in checkpermission.
        switch (requestCode) {
            case 100: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                        AccountManager am = AccountManager.get(getBaseContext());
                        Account[] accounts = am.getAccounts();
                        //storing email to arraylist

                        for (Account account : accounts) {

                            // Only names shaped like an email are kept. contains stops the same
                            // address, listed under two account types, from being added twice.
                            if (emailPattern.matcher(account.name).matches()) {

                                Email = account.name;
                                Log.i("Email", Email);
                                Log.i("Email", "" + mail.contains(Email));
                                if (!mail.contains(Email)) {

                                    mail.add(Email);

                                }

                            }

                        }
                        // Exactly one match fills the field at once, more than one opens the
                        // chooser, and none leaves the button as it was.
                        if(mail.size() == 1) {

                            for (int i=0; i<mail.size(); i++) {

                                EditText mail_name = (EditText) findViewById(R.id.edit_email);
                                mail_name.setText(mail.get(i));
                                Button sendenable=(Button) findViewById(R.id.btn_reset);
                                
                                sendenable.setEnabled(true);
                                
                            }

                        }
                        else  if (mail.size() > 0) {

                              ShowAlertDialogWithListview();

                        }

                    }
                }
                return;
            }
        }
    }
}
