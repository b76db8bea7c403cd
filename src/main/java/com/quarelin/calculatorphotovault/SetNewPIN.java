/*
 * Provides a calculator-style keypad for choosing a four-digit PIN. Each key click goes to
 * onClick, which handles AC and "=" itself and passes every other key to obtainInputValues until
 * four characters are entered. obtainInputValues appends to currentDisplayedInput and shows it.
 * The first "=" on four characters moves the entry into inputToBeParsed and asks for confirmation.
 * A second "=" compares the two entries: a match inserts the PIN through Db_password and opens
 * MainActivity, while a mismatch clears both and starts over.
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

public class SetNewPIN extends AppCompatActivity implements View.OnClickListener {
    private TextView outputResult,one,two,three,four,five,six,seven,eight,nine,zero,plus,subtract,divide,multiply,plusMinus,ac,percent,dot,double_zero,equal;
    /**
     * inputToBeParsed holds the first PIN entered; while it is empty, onClick treats "=" as the
     * first entry rather than the confirmation.
     */
    private String currentDisplayedInput = "",inputToBeParsed = "";

    /**
     * Maps a key label to the text it appends, then always refreshes the display, even when
     * nothing was appended.
     */
    private void obtainInputValues(String parsedValue){
        switch (parsedValue){
            case "=":
                currentDisplayedInput=currentDisplayedInput+"00";
                break;
            case "+":
                if(currentDisplayedInput.length() != 0){
                    currentDisplayedInput = currentDisplayedInput + "+";
                }
                break;
            case "-":
                if(currentDisplayedInput.length() != 0){
                    currentDisplayedInput = currentDisplayedInput + "-";
                }
                break;
            case "÷":
                if(currentDisplayedInput.length() != 0){
                    currentDisplayedInput = currentDisplayedInput + "÷";
                }
                break;
            case "x":
                if(currentDisplayedInput.length() != 0){
                    currentDisplayedInput = currentDisplayedInput + "*";
                }
                break;
            case "%":
                if(currentDisplayedInput.length() != 0){
                    currentDisplayedInput = currentDisplayedInput + "%";
                }
                break;
            case ".":
                if(currentDisplayedInput.length() != 0){
                    currentDisplayedInput = currentDisplayedInput + ".";
                }else {
                    currentDisplayedInput = currentDisplayedInput + "0.";
                }
                break;
            // "00" is appended only after one or two characters, so the entry never passes four.
            // For example, "12" becomes "1200", while "123" and an empty entry are left unchanged.
            case "00": if (currentDisplayedInput.length() != 0 && currentDisplayedInput.length() < 3) {
                currentDisplayedInput = currentDisplayedInput + "00";
            }
                break;

            case "+/-":
               Log.i("current",""+currentDisplayedInput.startsWith("-"));
                if (currentDisplayedInput.startsWith("-")){
                    currentDisplayedInput = currentDisplayedInput.replaceFirst("-","");
                    inputToBeParsed = inputToBeParsed.replaceFirst("-","");
                }else {
                    currentDisplayedInput = "-" + currentDisplayedInput;
                    inputToBeParsed = "-" + inputToBeParsed;
                }
                break;
            // A lone "0" is ignored on an empty entry, so on this keypad a PIN always starts with
            // 1 to 9.
            case "0": if (currentDisplayedInput.length() != 0) {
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
                currentDisplayedInput =currentDisplayedInput + "5";
                break;
            case "6":
                currentDisplayedInput = currentDisplayedInput +"6";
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

        }

        // The display always mirrors currentDisplayedInput after any key.
        outputResult.setText(currentDisplayedInput);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pin);


        outputResult = (TextView)findViewById(R.id.display);
        outputResult.setText("");
        one = (TextView)findViewById(R.id.one);
        two = (TextView)findViewById(R.id.two);
        three = (TextView)findViewById(R.id.three);
        four = (TextView)findViewById(R.id.four);
        five = (TextView)findViewById(R.id.five);
        six = (TextView)findViewById(R.id.six);
        seven = (TextView)findViewById(R.id.seven);
        eight = (TextView)findViewById(R.id.eight);
        nine = (TextView)findViewById(R.id.nine);
        zero = (TextView)findViewById(R.id.zero);
        plus = (TextView)findViewById(R.id.plus);
        subtract = (TextView)findViewById(R.id.minus);
        divide = (TextView)findViewById(R.id.divide);
        multiply = (TextView)findViewById(R.id.multiply);
        plusMinus = (TextView)findViewById(R.id.plus_minus);
        ac = (TextView)findViewById(R.id.ac);
        percent = (TextView)findViewById(R.id.percent);
        dot = (TextView)findViewById(R.id.dot);
        double_zero= (TextView)findViewById(R.id.double_zero);
        equal= (TextView)findViewById(R.id.equal);

        // Listeners are set only on the digit keys, AC, "00" and "=", so only those labels ever
        // reach onClick.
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

    @Override
    public void onClick(View view) {

        // Behaviour is chosen by the key's visible text, so the layout labels must match these
        // strings exactly, such as "AC", "=" and "00".
        String parsedValue = ((TextView) view).getText().toString();
        if (parsedValue.equals("AC")){
            outputResult.setText("");
            currentDisplayedInput="";
            inputToBeParsed="";
        }else if (parsedValue.equals("=")){
            // First "=" stores the entered PIN, the second one confirms and saves it
            if (currentDisplayedInput.length() == 4) {
                if (inputToBeParsed.length() == 0) {
                    inputToBeParsed = currentDisplayedInput;
                    outputResult.setText("");
                    currentDisplayedInput = "";
                    ((TextView) findViewById(R.id.txt_title)).setText("Confirm 4 digit PIN");
                } else if (inputToBeParsed.equalsIgnoreCase(currentDisplayedInput)) {
                    Db_password db = new Db_password(getApplicationContext());
                    db.Insert_password(inputToBeParsed);
                    // finish removes this screen, so back from MainActivity does not return to PIN
                    // setup.
                    Intent inttt = new Intent(SetNewPIN.this, MainActivity.class);
                    startActivity(inttt);
                    finish();
                } else {
                    outputResult.setText("");
                    currentDisplayedInput = "";
                    inputToBeParsed = "";
                    Toast.makeText(this, "PIN Not Match Try Again", Toast.LENGTH_SHORT).show();
                    ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.pin_title));
                }
            }else {
                // Shown whenever "=" is pressed with fewer than four characters entered.
                Toast.makeText(this, "Maximum 4 digit allowed.", Toast.LENGTH_SHORT).show();
            }


        }else if (currentDisplayedInput.length() != 4){
            obtainInputValues(parsedValue);
        }
    }


}
