/*
 * Plain holder of endpoint, name and value strings, each null until assigned.
 */
package app.upgrade4;

public class UpgradeConfig {
    public String endpoint = null;

    public String name = null;

    public String value = null;
}
