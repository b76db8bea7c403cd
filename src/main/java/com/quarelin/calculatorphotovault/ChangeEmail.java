/*
 * Lets the user replace the email address kept in shared preferences, after proving control of the
 * current one with a one-time code sent by mail. onClick moves the screen through three steps:
 * send a code, check the typed code, then save the new address. The step is read from the reset
 * button's label and from whether the new-email field is visible. SendMail mails the code on a
 * background thread and, on success, switches the screen to the code-entry step. The code and the
 * address are stored through the static SavePreferences and getpreferences helpers under the keys
 * "OTP" and "resetemail".
 */
package com.quarelin.calculatorphotovault;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.security.SecureRandom;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class ChangeEmail extends AppCompatActivity implements View.OnClickListener {
    static String Email;
    private static final int REQUEST_CODE_ENABLE = 11;
    /**
     * Counts wrong code entries for this activity instance; it is not persisted, so a recreated
     * activity starts again from zero.
     */
    private int wrongOtp;
    Toolbar toolbar;
    g interstitialAd1;

    /**
     * Sets up the ad views found in the current layout, so it must run after setContentView;
     * onCreate calls it right after the layout and toolbar are set up.
     */
    private void LoadAdd() {
        interstitialAd1 = new g(this);
        interstitialAd1.a(getString(R.string.INT_ID));
        c_2 _adRequest = new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();

        // The banner is made visible only from its onAdLoaded callback, so if no ad loads it keeps
        // whatever visibility the layout gives it.
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        c_2 adRequest = new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();
        mAdView.a(adRequest);
        mAdView.setAdListener(new a_2() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE); // Show the AdView
                super.onAdLoaded();
            }
        });

        interstitialAd1.a(_adRequest);

        /*Native Ad Code*/
        NativeExpressAdView adView1,adView2,adView3,adView4,adView5;
        // All five native views are sent the same request object built just below.
        adView1 = (NativeExpressAdView)findViewById(R.id.adView_native1);
        adView2 = (NativeExpressAdView)findViewById(R.id.adView_native2);
        adView3 = (NativeExpressAdView)findViewById(R.id.adView_native3);
        adView4 = (NativeExpressAdView)findViewById(R.id.adView_native4);
        adView5 = (NativeExpressAdView)findViewById(R.id.adView_native5);
        c_2 adRequest1 = new c_2.a_2().b(getString(R.string.TEST_DEVICE_ID)).a();
        adView1.a(adRequest1);
        adView2.a(adRequest1);
        adView3.a(adRequest1);
        adView4.a(adRequest1);
        adView5.a(adRequest1);
        // Only the first native view's load callback reveals the scroll container, so the
        // container appears as soon as that one view has an ad, whatever the other four do.
        adView1.setAdListener(new a_2() {
            @Override
            public void onAdLoaded() {
                final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll_native);
                horizontalScrollView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Writes one string to the "pref" file; commit() writes synchronously, so a following
     * getpreferences call in this process sees the new value.
     */
    public static void SavePreferences(Context context, String key, String email) {
        SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, email);
        editor.commit();
    }

    /**
     * Returns "0" when the key has never been written, so callers get that string rather than
     * null, and onCreate pre-fills the email field with "0" before any address is saved.
     */
    public static String getpreferences(Context it, String key) {
        SharedPreferences settings = it.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
        String text = settings.getString(key, "0");
        return text;
    }

    /**
     * A null input gives false; anything else must match Android's EMAIL_ADDRESS pattern in full,
     * so an empty string or an address with trailing text fails.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The toolbar's up arrow also calls this method (see onCreate), so both ways of leaving the
     * screen run the same steps.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd1.a()) {
            interstitialAd1.b();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the reset button is handled; the branch taken depends on its current label and on
        // the new-email field's visibility, which earlier steps and SendMail change.
        switch (v.getId()) {
            case R.id.btn_reset:

                // Step one: while the button still reads "Get OTP", validate the typed address and
                // start sending a fresh code.
                if (((Button) findViewById(R.id.btn_reset)).getText().toString().equalsIgnoreCase("Get OTP")) {
                    String Email = ((EditText) findViewById(R.id.edit_email)).getText().toString();
                    if (isValidEmail(Email)) {

                        // Four-digit code in the range 1000..9999
                        int OTP = new SecureRandom().nextInt(9000) + 1000;
                        // The code is saved before sending, so it replaces any earlier code even
                        // if the mail later fails.
                        SavePreferences(getApplicationContext(), "OTP", String.valueOf(OTP));
                        SendMail sm = new SendMail(this, Email, "Your OTP is:", String.valueOf(OTP));
                        sm.execute();

                    } else {
                        ((EditText) findViewById(R.id.edit_email)).setFocusable(true);
                        ((EditText) findViewById(R.id.edit_email)).setFocusableInTouchMode(true);
                        ((EditText) findViewById(R.id.edit_email)).setError("Please enter valid email address!");
                        ((EditText) findViewById(R.id.edit_email)).requestFocus();
                    }
                } else if (((EditText) findViewById(R.id.edit_new_email)).getVisibility() == View.GONE) {
                    // Step two: the button no longer reads "Get OTP" and the new-email field is
                    // hidden, so the typed code is compared with the saved one; for example, saved
                    // "4821" and typed "4821" reveal the new-email field and relabel the button.
                    if (getpreferences(getApplicationContext(),"OTP").equalsIgnoreCase(((EditText) findViewById(R.id.edit_otp)).getText().toString())) {
                        ((EditText) findViewById(R.id.edit_new_email)).setVisibility(View.VISIBLE);
                        ((Button) findViewById(R.id.btn_reset)).setText("Change");
                    } else {
                        // Five wrong codes void the mailed one, so it can't be guessed; a new one
                        // must be requested.
                        if (++wrongOtp == 5) {
                            SavePreferences(getApplicationContext(), "OTP", "0");
                            Toast.makeText(this, "Too many wrong OTPs, request a new one.", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        ((EditText) findViewById(R.id.edit_otp)).setError("Please enter valid OTP!");
                        ((EditText) findViewById(R.id.edit_otp)).requestFocus();
                    }
                } else {

                    // Step three: the new-email field is showing, so the address typed there is
                    // validated and saved.
                    String Email = ((EditText) findViewById(R.id.edit_new_email)).getText().toString();
                    if (isValidEmail(Email)) {
                        // Stored under "resetemail", the same key onCreate reads to pre-fill the
                        // current-email field the next time this screen opens.
                        SavePreferences(this, "resetemail", "" + Email);
                        Toast.makeText(this, "Email Change Successfully.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        ((EditText) findViewById(R.id.edit_new_email)).setError("Please enter valid email address!");
                        ((EditText) findViewById(R.id.edit_new_email)).requestFocus();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Email");

        toolbar.setNavigationOnClickListener(this);
        // This listener takes effect for the up arrow and routes it through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("d", "click");

                onBackPressed();
            }
        });
        h.a(getApplicationContext(), getString(R.string.APP_ID));
        LoadAdd();

        ((Button) findViewById(R.id.btn_reset)).setOnClickListener(this);
        ((EditText) findViewById(R.id.edit_email)).setText(getpreferences(this,"resetemail"));

        ((Button) findViewById(R.id.btn_reset)).setEnabled(true);

        ((EditText)findViewById(R.id.edit_otp)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Enables the button only while the code field holds four or more characters, e.g.
                // "482" disables it and "4821" enables it, so a partly typed code can't be
                // submitted.
                if (((EditText) findViewById(R.id.edit_otp)).getText().toString().length()>3)
                {

                    ((Button) findViewById(R.id.btn_reset)).setEnabled(true);
                }
                else {

                    ((Button) findViewById(R.id.btn_reset)).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Inner, non-static task, so onPostExecute can reach the activity's views through
     * findViewById; success is written in doInBackground and read on the UI thread in
     * onPostExecute.
     */
    class SendMail extends AsyncTask<Void,Void,Void> {

        //Declaring Variables
        private Context context;
        private String emailadd;
        private String subject;
        private String pass;
        Boolean success = false;

        public SendMail(Context context, String emailadd, String subject, String pass){
            //Initializing variables
            this.context = context;
            this.emailadd = emailadd;
            this.subject = subject;
            this.pass = pass;
        }

        //Progressdialog to show while sending email
        private ProgressDialog progressDialog;

        /**
         * Runs off the UI thread because the SMTP exchange blocks; the recipient is the address
         * captured when the task was built.
         */
        @Override
        protected Void doInBackground(Void... params) {
            //Creating properties
            Properties props = new Properties();

            //Configuring properties for gmail
            //If you are not using gmail you may need to change the values
            props.put("mail.smtp.host", "smtp.gmail.com");
            // Uses Gmail's SMTP server on port 465 through an SSL socket factory, with
            // authentication turned on so the session's authenticator supplies the login.
            props.put("mail.smtp.socketFactory.port", "465");
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.port", "465");
            props.put("mail.smtp.starttls.enable", "true");

            //Creating a new session
            Session sessions = Session.getInstance(props,
                    new javax.mail.Authenticator() {
                        //Authenticating the password
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication("sender@mailer.example", "YOUR_SMTP_PASSWORD");
                        }
                    });

            // The subject holds the prompt text and the body holds only the code; success turns
            // true only if Transport.send returns without a MessagingException.
            try {
                //Creating MimeMessage object
                MimeMessage mm = new MimeMessage(sessions);
                //Setting sender address
                mm.setFrom(new InternetAddress("sender@mailer.example"));
                //Adding receiver
                mm.addRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(emailadd));
                Log.e("To",""+emailadd);
                //Adding subject
                mm.setSubject(subject);
                //Adding message
                mm.setText(pass);
                //Sending email
                Transport.send(mm);
                success = true;
            } catch (MessagingException e) {
                success = false;
                e.printStackTrace();
            }

            return null;

        }

        /**
         * On success, locks the address field, shows the code field and relabels the button so the
         * next click takes step two; the button stays disabled until the code watcher sees four
         * characters.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //Dismissing the progress dialog
            progressDialog.dismiss();
            if (success) {
                Toast.makeText(context, "OTP is sent to your email address please check.", Toast.LENGTH_LONG).show();
                ((EditText) findViewById(R.id.edit_email)).setEnabled(false);
                ((EditText) findViewById(R.id.edit_otp)).setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.btn_reset)).setText("Change");
                ((Button) findViewById(R.id.btn_reset)).setEnabled(false);

            } else {
                Toast.makeText(context, "Unable to send OTP try again later.", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Shows a modal dialog that cannot be cancelled, so the button can't be pressed again
         * while the mail is sending; onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Showing progress dialog while sending email
            progressDialog = ProgressDialog.show(context, "Sending email", "Please wait...", false, false);
        }


    }
}
