/*
 * An empty class: no fields or methods, so an instance holds no data.
 */
package com.rallerel.esadmin.model.gallaryfolder;

public class GallaryInfo {
}
