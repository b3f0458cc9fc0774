package market;

/** The app store that the app was installed from (MainApplication.parseMarket). */
public enum AppMarket {
    GOOGLE,
    HUAWEI,
    SAMSUNG,
    AMAZON
}
