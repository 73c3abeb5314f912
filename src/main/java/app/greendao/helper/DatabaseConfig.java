/*
 * Declares a class with no fields, methods or constructors.
 */
package app.greendao.helper;

public class DatabaseConfig {

}
