package com.quarelin.calculatorphotovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.quarelin.calculatorphotovault.database.Db_password;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** The OTP screens mail their code through the code's SMTP path to a local server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailOtpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GreenMail greenMail;
    private SSLContext oldDefault;

    @Before
    public void startServer() throws Exception {
        // The screens' sends are seen only if they arrive here, so this port and protocol must
        // match what they connect to.
        greenMail = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        // the logins written in SendEmailActivity and ChangeEmail
        greenMail.setUser("vault.sender@mail.example", "vault.sender@mail.example", "SMTP_PASSWORD_PLACEHOLDER");
        // Each setUser call takes the address, the login and the password.
        greenMail.setUser("sender@mailer.example", "sender@mailer.example", "YOUR_SMTP_PASSWORD");
        greenMail.start();
        // Loads the certificate bundled with GreenMail as a trust store, so the TLS handshake with
        // the local server succeeds.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(GreenMail.class.getClassLoader().getResourceAsStream("greenmail.p12"), "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        // The previous default is saved before it is replaced and restored in @After, so later
        // tests get the usual TLS setup back.
        oldDefault = SSLContext.getDefault();
        SSLContext.setDefault(context);
        // Sets PIN 1234, which the tests read back through Db_password to show that wrong codes
        // change nothing.
        Ui.installed(app, "1234");
        // commit writes synchronously, so the address is stored before any screen reads it on
        // create.
        app.getSharedPreferences("pref", 0).edit().putString("resetemail", "owner@example.com").commit();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void stopServer() {
        // The failed-send test stops the server earlier, so it may already be stopped here.
        greenMail.stop();
        SSLContext.setDefault(oldDefault);
    }

    private String mailedCode(String to) throws Exception {
        // Waits up to 15 seconds for one mail; only the first message is read, so each test must
        // expect its first mail to hold the code.
        assertTrue(greenMail.waitForIncomingEmail(15000, 1));
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals(to, mail.getAllRecipients()[0].toString());
        // The body is trimmed before use, and the tests expect exactly four characters.
        return GreenMailUtil.getBody(mail).trim();
    }

    @Test
    public void forgotPinMailsACodeThatClearsThePin() throws Exception {
        // a long press on "%" opens the reset screen and leaves the display as it was
        MainActivity calculator = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Keys in 2, 00, + and 1, 5; the display must still show 15 after the long press.
        Ui.press(calculator, "2", "00", "+", "1", "5");
        View percent = calculator.findViewById(R.id.percent);
        // A down event, then idling the looper past the long-press timeout plus 100 ms, then an up
        // event with the same down time produces a real long press.
        long down = SystemClock.uptimeMillis();
        percent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        percent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("15", ((TextView) calculator.findViewById(R.id.display)).getText().toString());
        Intent open = shadowOf(calculator).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), open.getComponent().getClassName());

        // Built from the calculator's intent, so the screen opens the way the long press launches
        // it.
        final SendEmailActivity reset = Robolectric.buildActivity(SendEmailActivity.class, open).setup().get();
        final Button button = reset.findViewById(R.id.btn_reset);
        EditText otp = reset.findViewById(R.id.edit_otp);
        assertEquals("owner@example.com", ((EditText) reset.findViewById(R.id.edit_email)).getText().toString());
        button.performClick();
        // The reset address from the preferences prefills the email field and receives the code.
        String code = mailedCode("owner@example.com");
        assertEquals(4, code.length());
        Ui.until(() -> otp.getVisibility() == View.VISIBLE);
        assertEquals("Reset Passcode", button.getText().toString());

        // A wrong code that can never equal the mailed one: 1000 if the code is 9999, otherwise
        // 9999.
        otp.setText(code.equals("9999") ? "1000" : "9999");
        button.performClick();
        assertEquals("Please enter valid OTP!", otp.getError().toString());
        // The wrong code leaves PIN 1234 in place.
        assertEquals("1234", new Db_password(app).getPassword("1"));

        otp.setText(code);
        button.performClick();
        assertTrue(reset.isFinishing());
        // A new calculator now starts SetNewPIN, which shows the right code cleared the PIN.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SetNewPIN.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPinRejectsABadAddressAndReportsAFailedSend() throws Exception {
        SendEmailActivity reset = Robolectric.buildActivity(SendEmailActivity.class).setup().get();
        Button button = reset.findViewById(R.id.btn_reset);
        ((EditText) reset.findViewById(R.id.edit_email)).setText("not an address");
        button.performClick();
        assertEquals("Email is not valid.", ShadowToast.getTextOfLatestToast());

        // Stopping the server makes the next send fail, which must show the toast and set the
        // button label back to Get OTP.
        greenMail.stop();
        ((EditText) reset.findViewById(R.id.edit_email)).setText("owner@example.com");
        button.performClick();
        // The failure is reported asynchronously, so the test polls for the toast.
        Ui.until(() -> "Unable to send OTP try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Get OTP", button.getText().toString());
    }

    @Test
    public void forgotPinVoidsTheCodeAfterFiveWrongOnes() throws Exception {
        SendEmailActivity reset = Robolectric.buildActivity(SendEmailActivity.class).setup().get();
        EditText otp = reset.findViewById(R.id.edit_otp);
        ((Button) reset.findViewById(R.id.btn_reset)).performClick();
        String code = mailedCode("owner@example.com");
        Ui.until(() -> otp.getVisibility() == View.VISIBLE);
        String wrong = code.equals("9999") ? "1000" : "9999";
        // Five wrong entries in a row finish the screen and replace the stored "OTP" value, so the
        // mailed code no longer matches it.
        for (int i = 0; i < 5; i++) {
            otp.setText(wrong);
            ((Button) reset.findViewById(R.id.btn_reset)).performClick();
        }
        assertTrue(reset.isFinishing());
        assertTrue(!code.equals(Ui.pref(app, "OTP")));
        assertEquals("1234", new Db_password(app).getPassword("1"));
    }

    @Test
    public void changeEmailMailsTheCurrentAddressAndSavesTheNewOne() throws Exception {
        // the screen keeps its place when the device turns while the mail is sent
        org.robolectric.android.controller.ActivityController<ChangeEmail> screen = Robolectric.buildActivity(ChangeEmail.class).setup();
        ((Button) screen.get().findViewById(R.id.btn_reset)).performClick();
        android.content.res.Configuration turned = new android.content.res.Configuration(app.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
        // After the change, get() returns the new instance, so every view is looked up again from
        // it.
        ChangeEmail change = screen.get();
        Button button = change.findViewById(R.id.btn_reset);
        EditText otp = change.findViewById(R.id.edit_otp);
        EditText newEmail = change.findViewById(R.id.edit_new_email);
        String code = mailedCode("owner@example.com");
        Ui.until(() -> otp.getVisibility() == View.VISIBLE);
        assertTrue(!button.isEnabled());

        // A wrong code shows an error and keeps the new-address field hidden.
        otp.setText(code.equals("9999") ? "1000" : "9999");
        button.performClick();
        assertEquals("Please enter valid OTP!", otp.getError().toString());
        assertEquals(View.GONE, newEmail.getVisibility());

        // The right code reveals the field for the new address.
        otp.setText(code);
        button.performClick();
        assertEquals(View.VISIBLE, newEmail.getVisibility());
        // An address without a top-level domain is rejected with an error.
        newEmail.setText("new@example");
        button.performClick();
        assertEquals("Please enter valid email address!", newEmail.getError().toString());
        newEmail.setText("new@example.com");
        button.performClick();
        // A valid address is saved under "resetemail" and the screen finishes.
        assertEquals("new@example.com", Ui.pref(app, "resetemail"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void changeEmailRejectsAnInvalidCurrentAddress() {
        ChangeEmail change = Robolectric.buildActivity(ChangeEmail.class).setup().get();
        EditText email = change.findViewById(R.id.edit_email);
        // An address with nothing after @ is rejected before any mail is sent, so the server
        // receives nothing.
        email.setText("owner@");
        ((Button) change.findViewById(R.id.btn_reset)).performClick();
        assertEquals("Please enter valid email address!", email.getError().toString());
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
