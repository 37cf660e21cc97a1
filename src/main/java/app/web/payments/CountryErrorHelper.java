package app.web.payments;

/** Present in a country whose payment errors the details screen explains with links. */
public class CountryErrorHelper {
}
