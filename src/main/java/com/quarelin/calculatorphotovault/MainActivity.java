/*
 * Runs a four-function calculator whose "=" key doubles as PIN entry: when the display text
 * matches the stored password, the SafeVault screen opens instead of a result. Each press reaches
 * onClick, which sends AC to reset, "=" to the password check or handleEquals, and other keys
 * through obtainInputValues to the digit, decimal, sign, percent and operator handlers. These
 * share the display text, num, the pending operator code and the readyToClear and hasChanged
 * flags, so an operator is applied only when the next operator or "=" arrives. On resume it
 * redirects to the welcome screen while "appstart" reads "0", and to PIN setup when no PIN is set.
 */
package com.quarelin.calculatorphotovault;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarelin.calculatorphotovault.database.Db_password;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView outputResult,zero,one,two,three,four,five,six,seven,eight,nine,double_zero,dot,minus,plus,divide,multiply,ac,percent,equal,plusMinus;
    private String currentDisplayedInput = "", inputToBeParsed = "";
    Boolean isMIN = false, isLAST_IQ = false;
    /**
     * Code of the pending operation that handleEquals applies: 0 means a result from "=" or "%" is
     * showing, 1 add, 2 subtract, 3 multiply, 4 divide; reset sets 1 so the first operand is added
     * to a zero total.
     */
    private int operator = 1;
    /**
     * readyToClear is true right after a result is shown, so the next digit replaces the display
     * instead of appending; hasChanged is true once new input exists, and gates handleEquals so
     * repeated operator presses only swap the pending operator.
     */
    private boolean readyToClear = false, hasChanged = false;
    /**
     * Running total that the pending operator combines with the displayed value.
     */
    private double num = 0;
    private Calculator mCalculator;




    @Override
    protected void onResume() {

        // The string lookup defaults to "0", so a missing "appstart" entry also sends the user to
        // the welcome screen and finishes this activity.
        if(getpreferences(getApplicationContext(),"appstart").equalsIgnoreCase("0")){
            startActivity(new Intent(MainActivity.this,WellcomeActivity.class));finish();
        } else {
            checkpswd();
        }

        super.onResume();
    }

    /**
     * Reads a boolean flag from the same "pref" file; in this class it is read only for the policy
     * agreement.
     */
    private Boolean getpreferences(String key, Boolean defValue){
        SharedPreferences prefs = getSharedPreferences("pref", 0);
        return prefs.getBoolean(key,defValue);
    }

    public static String getpreferences(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences("pref", context.MODE_MULTI_PROCESS);
        return prefs.getString(key,"0");
    }

    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the flag is stored before the dialog is dismissed.
        editor.commit();
    }


    private void checkpswd(){
        Db_password db_password = new Db_password(getApplicationContext());
        // The PIN is read under key "1"; a value of "0" or "unknown" counts as no PIN set and
        // forces the set-PIN screen.
        String password = db_password.getPassword("1");

        if(password.equalsIgnoreCase("0") || password.equalsIgnoreCase("unknown")){
            startActivity(new Intent(MainActivity.this,SetNewPIN.class));finish();
        }
    }

    private Boolean matchpswd(String pswd){
        Db_password db_password = new Db_password(getApplicationContext());
        String password = db_password.getPassword("1");

        // Matching ignores case and compares the raw display text, including any sign or grouping
        // commas.
        if(password.equalsIgnoreCase(pswd)){
            return true;
        }else {
            return false;
        }
    }

    private void setValue(String value) {
        // Operator 0 means a result from "=" or an earlier "%" is showing, so the calculation is
        // reset before the new value is shown.
        if (operator == 0) {
            reset();
        }
        if (readyToClear) {
            readyToClear = !readyToClear;
        }
        // The total is cleared and operator set to 0 below, so any pending operation is dropped
        // and the next "=" adds the shown value to zero: 200 + 10 % shows 20, and "=" then gives 0
        // + 20 = 20.
        num = 0;
        double val = Double.parseDouble(value);
        DecimalFormat df = new DecimalFormat();
        // US symbols make the formatter use "." as the decimal point and "," for grouping, which
        // is why the parsing code strips commas.
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        df.setDecimalSeparatorAlwaysShown(false);
        // The decimal point is hidden for whole numbers, so 20.0 shows as "20".
        String result = df.format(val);
        outputResult.setText(result);
        operator = 0;
        hasChanged = true;
    }

    private void obtainInputValues(String temp_string) {

        switch (temp_string) {
            case "0":
                handleNumber(0);
                break;
            case "1":
                handleNumber(1);
                break;
            case "2":
                handleNumber(2);
                break;
            case "3":
                handleNumber(3);
                break;
            case "4":
                handleNumber(4);
                break;
            case "5":
                handleNumber(5);
                break;
            case "6":
                handleNumber(6);
                break;
            case "7":
                handleNumber(7);
                break;
            case "8":
                handleNumber(8);
                break;
            case "9":
                handleNumber(9);
                break;
            case ".":
                handleDecimal();
                break;
            case "+":
                handleEquals(1);
                break;
            case "-":
                handleEquals(2);
                break;
            case "×":
                handleEquals(3);
                break;
            case "÷":
                handleEquals(4);
                break;
            case "/":
                handleEquals(4);
                break;
            case "=":
                handleEquals(0);
                break;
            case "%":
                // Takes the displayed number as a percentage of the running total: with num 200
                // and display "10", 200 × 0.01 × 10 gives 20; grouping commas are removed before
                // parsing.
                setValue(Double.toString(num* (0.01*Double.parseDouble(outputResult.getText().toString().replace(",", "")))));
                break;
            case "00":
                handleNumber_double("00");
                break;
                case "+/-":
                    if (readyToClear) {
                        readyToClear = !readyToClear;
                        // After "=" the negated result is the new first operand.
                        if (operator == 0) {
                            num = 0;
                        }
                    }
                    // readyToClear was cleared above because handlePlusMinus ignores presses while
                    // it is set; hasChanged then lets the next operator use the negated value.
                    handlePlusMinus();
                    hasChanged = true;

                    break;


        }
    }

    /**
     * Appends "00" to the current entry with the same reset and replace rules as handleNumber.
     */
    private void handleNumber_double(String num_str) {
        if (operator == 0) {
            reset();
        }
        String disp = outputResult.getText().toString();

        // After an operator the new entry starts as "00" itself, since the old display is
        // discarded.
        if (readyToClear) {
            disp = "";
            readyToClear = !readyToClear;
        } else if (disp.equals("0")) {
            // A leading "00" collapses to a single "0"
            disp = "";
            num_str = "0";
        }

        String newText = disp + num_str;
        outputResult.setText(newText);
        hasChanged = true;
    }


    @Override
    public void onClick(View view) {

        // let TextView be a pointer to a button
        TextView b = (TextView) view;
        // grab the text on the button; call it buttonText
        String buttonText = b.getText().toString();

        // If the clear button is pressed, clear the display
        if (buttonText.equals("AC")) {
            // AC clears the total, the display and the pending operator together.
            reset();
        }

        // If the equal button is pressed, open the vault when the display matches the PIN,
        // otherwise perform any applicable operations
        else if (buttonText.equals("=")) {

            // An empty display is ignored; a display equal to the stored PIN opens SafeVault and
            // resets the display to "0" without computing, and any other text is evaluated as "=".
            if(outputResult.getText().toString().length()!= 0){
                if(!matchpswd(outputResult.getText().toString())){
                    handleEquals(0);
                }else {
                    outputResult.setText("0");
                    startActivity(new Intent(getApplicationContext(),SafeVault.class));
                }
            }

        }

        // If the button is not a clear button, equals button
        else {
            obtainInputValues(buttonText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the views are bound; the dialog appears only until the user has agreed once.
        AgreePolicy();

        // Initialize  display portion of the screen to display 0
        outputResult = (TextView) findViewById(R.id.display);
        outputResult.setText("0");
        mCalculator = new Calculator();

        // Initialize Buttons to their given IDs
        one = (TextView) findViewById(R.id.one);
        two = (TextView) findViewById(R.id.two);
        three = (TextView) findViewById(R.id.three);
        four = (TextView) findViewById(R.id.four);
        five = (TextView) findViewById(R.id.five);
        six = (TextView) findViewById(R.id.six);
        seven = (TextView) findViewById(R.id.seven);
        eight = (TextView) findViewById(R.id.eight);
        nine = (TextView) findViewById(R.id.nine);
        zero = (TextView) findViewById(R.id.zero);
        plus = (TextView) findViewById(R.id.plus);
        minus = (TextView) findViewById(R.id.minus);
        divide = (TextView) findViewById(R.id.divide);
        multiply = (TextView) findViewById(R.id.multiply);
        plusMinus = (TextView) findViewById(R.id.plus_minus);
        ac = (TextView) findViewById(R.id.ac);
        percent = (TextView) findViewById(R.id.percent);
        dot = (TextView) findViewById(R.id.dot);
        double_zero = (TextView) findViewById(R.id.double_zero);
        equal = (TextView) findViewById(R.id.equal);

        // Set the click listeners for all the buttons
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        zero.setOnClickListener(this);
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);
        divide.setOnClickListener(this);
        multiply.setOnClickListener(this);
        plusMinus.setOnClickListener(this);
        ac.setOnClickListener(this);
        percent.setOnClickListener(this);
        dot.setOnClickListener(this);
        double_zero.setOnClickListener(this);
        equal.setOnClickListener(this);

        // A long press on "%" opens SendEmailActivity and consumes the press, so "%" itself
        // does not run.
        percent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Intent intent = new Intent(MainActivity.this,SendEmailActivity.class);
                startActivity(intent);


                return true;
            }
        });



    }

    /**
     * Toggles a leading minus on the entry: "12" becomes "-12" and "-12" becomes "12"; a shown "0"
     * is left alone, and nothing changes while readyToClear is set.
     */
    private void handlePlusMinus() {

        if (!readyToClear) {
            String disp = outputResult.getText().toString();

            if (!disp.equals("0")) {
                String newText;
                char firstChar = disp.charAt(0);

                if (firstChar == '-') {
                    newText = disp.substring(1, disp.length());
                } else {
                    newText = "-" + disp;
                }

                outputResult.setText(newText);
            }
        }
    }

    /**
     * Adds a decimal point, starting from "0." when a new operand begins, and ignores the key if
     * the entry already has a point.
     */
    private void handleDecimal() {
        if (operator == 0) {
            reset();
        }

        if (readyToClear) {
            outputResult.setText("0.");
            readyToClear = !readyToClear;
            hasChanged = true;
        } else if (!outputResult.getText().toString().contains(".")) {
            outputResult.append(".");
            hasChanged = true;
        }
    }

    /**
     * Appends a digit; after "=" the calculation is reset first, after an operator the display is
     * replaced, and a lone "0" is replaced so no leading zero builds up.
     */
    private void handleNumber(final int num) {
        if (operator == 0) {
            reset();
        }
        String disp = outputResult.getText().toString();
        if (readyToClear) {
            disp = "";
            readyToClear = !readyToClear;
        } else if (disp.equals("0")) {
            disp = "";
        }

        String newText = disp + Integer.toString(num);
        outputResult.setText(newText);
        hasChanged = true;
    }

    /**
     * Applies the stored this.operator to num and the shown value, shows the result, then keeps
     * the newly pressed code for the next operand. Trace: 7 + gives 0 + 7 = 7; 3 × gives 7 + 3 =
     * 10; 2 = gives 10 × 2 = 20 and leaves operator 0.
     */
    private void handleEquals(int operator) {

        // Without new input since the last result only the pending operator is replaced, so
        // pressing "+" then "×" does not apply + twice.
        if(hasChanged) {
            // Get and parse the result
            switch (this.operator) {
                // Code 0 adds to num; the "%" and "+/-" paths zero num first, so the shown value
                // becomes the total.
                case 0:
                    num += Double.parseDouble(outputResult.getText().toString().replace(",", ""));
                    break;
                case 1:
                    num += Double.parseDouble(outputResult.getText().toString().replace(",", ""));
                    break;
                case 2:
                    num -= Double.parseDouble(outputResult.getText().toString().replace(",", ""));
                    break;
                case 3:
                    num *= Double.parseDouble(outputResult.getText().toString().replace(",", ""));
                    break;
                case 4:
                    num /= Double.parseDouble(outputResult.getText().toString().replace(",", ""));
                    break;
                case 5:
                    num = Math.pow(num, 2);
                    break;
                case 6:
                    num = Math.pow(num, Double.parseDouble(outputResult.getText().toString().replace(",", "")));
                    break;
                case 7:
                    num += Math.sin(Double.parseDouble(outputResult.getText().toString().replace(",", "")));
                    break;
                case 8:
                    num += Math.cos(Double.parseDouble(outputResult.getText().toString().replace(",", "")));
                    break;
                case 9:
                    num += Math.tan(Double.parseDouble(outputResult.getText().toString().replace(",", "")));
                    break;
                case 10:
                    num = Math.log(Double.parseDouble(outputResult.getText().toString().replace(",", "")));
                    break;
                case 11:
                    num = Math.exp(Math.log(Double.parseDouble(outputResult.getText().toString().replace(",", ""))));
                    break;
                case 12:
                    num = Math.PI;
                    break;
                case 13:
                    num = Math.E;
                    break;
            }

            // Gets result, sets it to a new string, and shows that in the display
            Double val = num;
            DecimalFormat df = new DecimalFormat();
            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            df.setDecimalSeparatorAlwaysShown(false);
            String result = df.format(val);
            outputResult.setText(result);
            // Something has been changed; set readyToClear to true and hasChanged to false
            readyToClear = true;
            hasChanged = false;
        }
        // Set the operator
        this.operator = operator;
    }

    /**
     * Drops a fractional part that is exactly ".0": "5.0" becomes "5", while "5.50" and "5" come
     * back unchanged.
     */
    private String removeTrailingZero(String result) {
        if (result.contains(".")) {
            int decimalPlacement = result.indexOf(".");
            String decimal = result.substring(decimalPlacement, result.length());
            if (decimal.equals(".0")) {
                result = result.substring(0, decimalPlacement);
            }
        }
        return result;
    }

    /**
     * Operator 1 (add) with num 0 means the first operand becomes the total when the next operator
     * or "=" adds it.
     */
    private void reset() {
        num = 0;
        outputResult.setText("0");
        operator = 1;
    }

    private void AgreePolicy()
    {
        // Defaults to false, so the dialog shows on each create until Agree is pressed.
        Boolean isagree=getpreferences("agree",false);

        if(!isagree) {
            WebView wv;
            // Inflated with no parent, since the dialog hosts the view.
            wv = (WebView) LayoutInflater.from(this).inflate(R.layout.appinfo_layout, null);
            wv.loadUrl("file:///android_asset/info.html");
            // The dialog cannot be cancelled by back or an outside touch; only Agree closes it and
            // stores the flag.
            new AlertDialog.Builder(this)
                    .setTitle("Privacy Policy")
                    .setView(wv)
                    .setCancelable(false)
                    .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SavePreferences("agree",true);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }


    }

}
