/*
 * Serializable contact record for an event: group, name, email and phone.
 */
package com.Prirofen.Prirofen.Models.Structure.Event;

import java.io.Serializable;

public class EventInfo implements Serializable {

    public String group;
    public String name;
    public String email;
    public String phone;
}
