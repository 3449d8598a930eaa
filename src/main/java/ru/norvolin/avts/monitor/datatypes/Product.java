package ru.norvolin.avts.monitor.datatypes;

/**
 * Class that represents a product by its database id, code, name and GOST.
 */
public final class Product {

    /**
     * Only the id is fixed at construction. Code, description and GOST can change later through
     * the setters.
     */
    public Product(int Id, String code, String desc, String gost) {
        id = Id;
        _code = code;
        _description = desc;
        _gost = gost;
    }

    /**
     * Product internal ID.
     */
    public final int id;

    private String _code;
    private String _description;
    private String _gost;

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getGost() {
        return _gost;
    }

    public void setGost(String gost) {
        _gost = gost;
    }

    /**
     * The same name PeriodicDataProvider gives a product's series, so the live speed series of a
     * chart joins the stored one.
     */
    @Override
    public String toString() {
        // For example, "Лента холоднокатаная (код: Л-10)". A null code or description prints as
        // "null", and editing either one changes the name.
        return _description + " (код: " + _code + ')';
    }
}
