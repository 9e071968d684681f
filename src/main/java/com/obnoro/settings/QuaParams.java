package com.obnoro.settings;

/**
 * Build Qua information.
 */
public final class QuaParams {
    /**
     * Ends every QUA string, and AccountManager also sends it as the quaVersion field.
     */
    public static final String VERSION = "V2";
    private String versionName, alias, product, model, brand, rom, channelId;
    private int screenHeight, screenWidth, rootStatus;

    /**
     * Default constructor.
     */
    public QuaParams() {
    }

    /**
     * @param versionName the versionName to set
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * @param alias the alias to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @param product the product to set
     */
    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * @param model the model to set
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * @param brand the brand to set
     */
    public void setChannel(String brand) {
        // Sets brand, not the channel id.
        this.brand = brand;
    }

    /**
     * @param channelId the channelId to set
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * @param rom the rom to set
     */
    public void setRom(String rom) {
        this.rom = rom;
    }

    /**
     * @param screenHeight the screenHeight to set
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * @param screenWidth the screenWidth to set
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * @param rootStatus the rootStatus to set
     */
    public void setRootStatus(int rootStatus) {
        this.rootStatus = rootStatus;
    }

    /**
     * @return qua info
     */
    public String toQuaString() {
        // Layout: versionName_product_brand_model&rom_rootStatus&w_h_14&alias&channelId&V2. Width
        // and height are divided by 16, so 1080 by 1920 gives "67_120_14". Unset string fields
        // appear as "null".
        StringBuffer sb = new StringBuffer();
        // version
        sb.append(versionName);
        sb.append("_");
        sb.append(product);
        sb.append("_");
        sb.append(brand + "_" + model);
        sb.append("&");
        sb.append(rom + "_" + rootStatus);
        sb.append("&");
        sb.append(screenWidth / 16 + "_" + screenHeight / 16 + "_" + 14 + "&");
        // alias
        sb.append(alias);
        sb.append("&");
        // channelId
        sb.append(channelId);
        sb.append("&");
        sb.append(VERSION);
        return sb.toString();
    }
}
