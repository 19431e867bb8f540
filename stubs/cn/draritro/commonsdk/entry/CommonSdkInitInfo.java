/*
 * Stand-in for the game SDK's start-up settings (SDK not to be had here).
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkInitInfo {
    private boolean landScape;
    private int location;
    private float x;
    private float y;
    private int rate;
    private String productName;
    private boolean debug;

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setXYLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
