package com.google.firebase.database;

/** Stand-in for firebase-database (no registry here serves it): the in-memory tree never cancels a listener, so none is made. */
public class DatabaseError {
}
