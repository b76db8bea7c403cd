/*
 * Holds one contact row, an id and a name, which DatabaseHandler reads from and writes to its
 * contact table.
 */
package com.quarelin.calculatorphotovault.database;

public class Contact {
    int _id;
    String _name;

    public Contact(int id, String name){
        this._id = id;
        this._name = name;
    }

    /**
     * Leaves _id at 0; addContact stores only the name, and SQLite assigns the id.
     */
    public Contact(String name){
        this._name = name;
    }

    public int get_id() {
        return _id;
    }

    public String get_name() {
        return _name;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void set_name(String _name) {
        this._name = _name;
    }
}
