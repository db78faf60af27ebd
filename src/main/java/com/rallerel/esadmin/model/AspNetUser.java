/*
 * An empty Serializable type that declares no fields or methods.
 */
package com.rallerel.esadmin.model;

import java.io.Serializable;

public class AspNetUser implements Serializable {
}
