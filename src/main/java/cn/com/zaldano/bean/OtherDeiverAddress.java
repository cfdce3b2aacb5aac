/*
 * A plain mutable holder of four strings for one driver (driver_number, jd, posname, wd), read and
 * written only through getters and setters that do no checking or conversion.
 */
package cn.com.zaldano.bean;

//其他司机的地址
public class OtherDeiverAddress {
    /**
     * Every field starts as null until its setter runs, and setters accept null or empty values
     * unchanged.
     */
    private String driver_number;
    private String jd;
    private String posname;
    private String wd;

    public String getDriver_number() {
        return driver_number;
    }

    public void setDriver_number(String driver_number) {
        this.driver_number = driver_number;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getPosname() {
        return posname;
    }

    public void setPosname(String posname) {
        this.posname = posname;
    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }
}
