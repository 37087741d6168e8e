package com.telratro.telratro_education.adapter;

/**
 * Only the type of an unused field (ContactsActivity, AdministrationActivity); never instantiated.
 */
public class GmailStyleAdapter {
}
