/*
 * Checks the user's current PIN on a keypad laid out like a calculator before letting them go on
 * to set a new one. Each tapped key's own text is the input: onClick handles "AC" and "=" itself
 * and passes the other keys to obtainInputValues, which appends to currentDisplayedInput and
 * refreshes the display. Pressing "=" with exactly four characters compares them with the value
 * Db_password returns; on a match it calls DeletePass and opens MainActivity, otherwise it clears
 * the entry. Going back returns to SettingsActivity.
 */
package com.quarelin.calculatorphotovault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarelin.calculatorphotovault.database.Db_password;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener{

    private TextView outputResult;
    /**
     * Holds the typed characters and is what the display shows; onClick reads its length to cap
     * entry at four characters and compares it with the stored PIN.
     */
    private String currentDisplayedInput = "";
    private String inputToBeParsed = "";
    private TextView one, two, three, four, five, six, seven, eight, nine, zero, plus, subtract, divide, multiply, plusMinus, ac, percent, dot, double_zero, equal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        outputResult = (TextView) findViewById(R.id.display);
        outputResult.setText("");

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
        subtract = (TextView) findViewById(R.id.minus);
        divide = (TextView) findViewById(R.id.divide);
        multiply = (TextView) findViewById(R.id.multiply);
        plusMinus = (TextView) findViewById(R.id.plus_minus);
        ac = (TextView) findViewById(R.id.ac);
        percent = (TextView) findViewById(R.id.percent);
        dot = (TextView) findViewById(R.id.dot);
        double_zero = (TextView) findViewById(R.id.double_zero);
        equal = (TextView) findViewById(R.id.equal);

        // Only the digit keys, "AC", "00" and "=" get this listener, so the operator views found
        // above send no input to onClick.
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
        ac.setOnClickListener(this);
        double_zero.setOnClickListener(this);
        equal.setOnClickListener(this);
    }

    /**
     * Appends the key's text to the entry and then shows the result; several keys are refused on
     * an empty entry, so they can't start it.
     */
    private void obtainInputValues(String inputValue){
        switch (inputValue){
            case "0":
                // A single zero is ignored on an empty entry, so a PIN typed on this keypad can't
                // begin with 0.
                if(currentDisplayedInput.length()!=0) {
                    currentDisplayedInput = currentDisplayedInput + "0";
                }
                break;
            case "1":
                currentDisplayedInput = currentDisplayedInput + "1";
                break;
            case "2":
                currentDisplayedInput = currentDisplayedInput + "2";
                break;
            case "3":
                currentDisplayedInput = currentDisplayedInput + "3";
                break;
            case "4":
                currentDisplayedInput = currentDisplayedInput + "4";
                break;
            case "5":
                currentDisplayedInput = currentDisplayedInput + "5";
                break;
            case "6":
                currentDisplayedInput = currentDisplayedInput + "6";
                break;
            case "7":
                currentDisplayedInput = currentDisplayedInput + "7";
                break;
            case "8":
                currentDisplayedInput = currentDisplayedInput + "8";
                break;
            case "9":
                currentDisplayedInput = currentDisplayedInput + "9";
                break;
            case ".":
                if(currentDisplayedInput.length()!=0) {
                    currentDisplayedInput = currentDisplayedInput + ".";
                }else{
                    currentDisplayedInput = currentDisplayedInput + "0.";
                }
                break;
            case "+":
                if(currentDisplayedInput.length()!=0) {
                    currentDisplayedInput = currentDisplayedInput + "+";
                }
                break;
            case "-":
                if(currentDisplayedInput.length()!=0) {
                    currentDisplayedInput = currentDisplayedInput + "-";
                }
                break;
            case "/":
                if(currentDisplayedInput.length()!=0) {
                    currentDisplayedInput = currentDisplayedInput + "/";
                }
                break;
            case "x":
                if(currentDisplayedInput.length()!=0) {
                    currentDisplayedInput = currentDisplayedInput + "*";
                }
                break;
            case "%":
                if(currentDisplayedInput.length()!=0) {
                    currentDisplayedInput = currentDisplayedInput + "%";
                }
                break;
            case "00":
                // "00" is accepted only at length 1 or 2, so it takes the entry to 3 or 4; at
                // length 3 it is refused, because adding two digits would give 5.
                if(currentDisplayedInput.length()!=0 && currentDisplayedInput.length()<3) {
                    currentDisplayedInput = currentDisplayedInput + "00";
                }
                break;
            case "=":
                currentDisplayedInput = currentDisplayedInput + "00";
                break;
            case "÷":
                if(currentDisplayedInput.length()!=0) {
                    currentDisplayedInput = currentDisplayedInput + "÷";
                }
                break;
            case "+/-":
                Log.i("current", "" + currentDisplayedInput.startsWith("-"));
                if (currentDisplayedInput.startsWith("-")){
                    currentDisplayedInput = currentDisplayedInput.replaceFirst("-","");
                    inputToBeParsed = inputToBeParsed.replaceFirst("-","");
                }
                else{
                    currentDisplayedInput = "-" + currentDisplayedInput;
                    inputToBeParsed = "-" + inputToBeParsed;
                }
                break;
        }



        outputResult.setText(currentDisplayedInput);
    }

    /**
     * Opens SettingsActivity and finishes this screen before the default back handling, so back
     * leads to settings.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,SettingsActivity.class));
        finish();
        super.onBackPressed();
    }

    /**
     * The key's visible text doubles as the input value, so these string checks rely on the
     * layout's button labels.
     */
    @Override
    public void onClick(View v) {
        TextView buttonClicked = (TextView)v;
        String inputValue = buttonClicked.getText().toString();

        if(inputValue.equals("AC")){
            outputResult.setText("");
            currentDisplayedInput = "";
            inputToBeParsed = "";
        }else if(inputValue.equals("=")){

            // Only a four-character entry is checked; any other length shows a toast and leaves
            // the entry as it is.
            if (currentDisplayedInput.length() == 4) {
                Db_password db_password = new Db_password(getApplicationContext());

                // The comparison ignores case, which makes no difference for digits; on a mismatch
                // the entry is cleared so the user starts over.
                if (db_password.getPassword("1").equalsIgnoreCase(currentDisplayedInput)) {
                    db_password.DeletePass("0");
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    outputResult.setText("");
                    currentDisplayedInput = "";
                    inputToBeParsed = "";
                    Toast.makeText(this, "PIN Not Match Try Again", Toast.LENGTH_SHORT).show();
                    ((TextView) findViewById(R.id.txt_title)).setText("Enter your current PIN");
                }
            }
            else{
                Toast.makeText(this, "Maximum 4 digit allowed.", Toast.LENGTH_SHORT).show();
            }

        }
        else if(currentDisplayedInput.length()!=4){
            obtainInputValues(inputValue);
        }
    }
}
