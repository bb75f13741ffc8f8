/*
 * A contact record with a name and lists of phones and emails; each add removes duplicates from
 * its list.
 */
package io.solrelio.obledex;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactDO {

    public String name;
    public ArrayList<String> phone;
    public ArrayList<String> email;

    public ContactDO() { }


    public ContactDO(String name, ArrayList<String> phone, ArrayList<String> email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPhone() {
        return phone;
    }

    public ArrayList<String> getEmail() {
        return email;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Strips spaces and prefixes "+91" to ten-digit numbers, so "98765 43210" becomes
     * "+919876543210". The list must be non-null, and the no-argument constructor leaves it null.
     * Rebuilding through a HashSet drops duplicates and loses insertion order.
     */
    public void setPhone(String phone) {
        String str1 = phone.replaceAll(" ","");
        if (str1.length() == 10)
            str1 = "+91"+str1;
        this.phone.add(str1);
        HashSet<String> hs = new HashSet<>();
        hs.addAll(this.phone);
        this.phone.clear();
        this.phone.addAll(hs);
    }

    public void setEmail(String email) {
        this.email.add(email);
        HashSet<String> hs = new HashSet<>();
        hs.addAll(this.email);
        this.email.clear();
        this.email.addAll(hs);
    }

}
