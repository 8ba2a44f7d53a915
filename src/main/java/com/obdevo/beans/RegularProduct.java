/*
 * An empty serializable type with no fields or methods.
 */
package com.obdevo.beans;

import java.io.Serializable;

public class RegularProduct implements Serializable {

}
