/*
 * Holds one phone-number row tied to a contact through _contact_id. DatabaseHandler inserts it
 * with addContactNumber and rebuilds it in getContactNumbers, which filters on that contact id.
 */
package com.quarelin.calculatorphotovault.database;

public class ContactNumber {
    int _id;
    int _contact_id;
    String _number;

    public ContactNumber(int id, int contact_id, String number){
        this._id = id;
        this._contact_id = contact_id;
        this._number = number;
    }

    /**
     * Leaves _id at 0; addContactNumber writes only the contact id and number, and SQLite assigns
     * the row id.
     */
    public ContactNumber(int contact_id, String number){
        this._contact_id = contact_id;
        this._number = number;
    }

    public int get_contact_id() {
        return _contact_id;
    }

    public int get_id() {
        return _id;
    }

    public String get_number() {
        return _number;
    }

    public void set_contact_id(int _contact_id) {
        this._contact_id = _contact_id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void set_number(String _number) {
        this._number = _number;
    }
}
