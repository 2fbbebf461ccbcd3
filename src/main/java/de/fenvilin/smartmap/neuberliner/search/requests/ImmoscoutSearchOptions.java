/*
 * Static tables for the real-estate search form: the categories and their types, the request keys
 * each type offers, and the value lists for those keys. Each method builds a new array on every
 * call, so a caller can change its result without affecting other callers. The type strings from
 * the categories are the ones GetRequestKeys and GetAvailableEquipmentValues compare against, and
 * that comparison is exact and case-sensitive.
 */
package de.fenvilin.smartmap.neuberliner.search.requests;

import de.fenvilin.smartmap.neuberliner.search.options.CategoryOption;

/**
 * The search API's real-estate types, request keys and offered values, spelled as the API takes
 * them. Every value shown in the form has a string resource of the same name.
 */
public class ImmoscoutSearchOptions {

    /**
     * Two categories, each grouping an apartment type and a house type. These four type strings
     * are the only ones for which GetRequestKeys returns keys.
     */
    public static CategoryOption.Category[] GetRealEstateCategories() {
        return new CategoryOption.Category[] {
                new CategoryOption.Category("rent", new String[] {"apartmentrent", "houserent"}),
                new CategoryOption.Category("buy", new String[] {"apartmentbuy", "housebuy"})
        };
    }

    /**
     * The keys of the options the form offers for a real-estate type, in the order shown.
     */
    public static String[] GetRequestKeys(String type) {
        // A null type throws here, since equals is called on it.
        if (type.equals("apartmentrent")) {
            // Eleven keys; pricetype appears only for apartments to rent.
            return new String[] {"apartmenttypes", "price", "pricetype", "livingspace", "numberofrooms",
                    "equipment", "constructionyear", "heatingtypes", "haspromotion", "freeofcourtageonly",
                    "newbuilding"};
        } else if (type.equals("apartmentbuy")) {
            // Eleven keys; rented and buildingproject appear only for the two buy types.
            return new String[] {"apartmenttypes", "price", "livingspace", "numberofrooms", "equipment",
                    "constructionyear", "heatingtypes", "rented", "freeofcourtageonly", "newbuilding",
                    "buildingproject"};
        } else if (type.equals("houserent")) {
            // Ten keys; ground appears only for the two house types, whose type key is
            // buildingtypes rather than apartmenttypes.
            return new String[] {"buildingtypes", "price", "livingspace", "numberofrooms", "ground",
                    "equipment", "constructionyear", "heatingtypes", "freeofcourtageonly", "newbuilding"};
        } else if (type.equals("housebuy")) {
            return new String[] {"buildingtypes", "price", "livingspace", "numberofrooms", "ground",
                    "equipment", "constructionyear", "heatingtypes", "rented", "freeofcourtageonly",
                    "newbuilding", "buildingproject"};
        }
        // Any other type, for example "Apartmentrent" with a capital letter, gets no options
        // rather than an error.
        return new String[0];
    }

    public static String[] GetAvailableApartmentTypes() {
        return new String[] {"apartment", "groundfloor", "halfbasement", "loft", "maisonette", "other",
                "penthouse", "raisedgroundfloor", "roofstorey", "terracedflat"};
    }

    public static String[] GetAvailableBuildingTypes() {
        return new String[] {"singlefamilyhouse", "midterracehouse", "endterracehouse", "multifamilyhouse",
                "bungalow", "farmhouse", "semidetachedhouse", "villa", "other"};
    }

    public static String[] GetRentRangeOptions() {
        // Ascending and unevenly spaced: steps of 100 up to 1000, then 250, then 500.
        return new String[] {"200", "300", "400", "500", "600", "700", "800", "900", "1000", "1250", "1500",
                "2000", "2500", "3000"};
    }

    public static String[] GetPriceRangeOptions() {
        return new String[] {"50000", "100000", "150000", "200000", "250000", "300000", "400000", "500000",
                "750000", "1000000", "1500000"};
    }

    /**
     * The two values for the pricetype key, which only apartments to rent offer.
     */
    public static String[] GetPriceTypeValues() {
        return new String[] {"rentpermonth", "budgetrent"};
    }

    public static String[] GetLivingSpaceOptions() {
        return new String[] {"20", "30", "40", "50", "60", "70", "80", "90", "100", "120", "150", "200"};
    }

    public static String[] GetRoomRangeOptions() {
        // Half-room steps up to 4, whole rooms after that. The strings are kept as spelled, so
        // "1.5" uses a dot.
        return new String[] {"1", "1.5", "2", "2.5", "3", "3.5", "4", "5", "6"};
    }

    /**
     * Only apartments to buy offer assisted living.
     */
    public static String[] GetAvailableEquipmentValues(String type) {
        // Only an exact "apartmentbuy" gets nine values. Every other type, unknown ones included,
        // gets the first eight.
        if (type.equals("apartmentbuy")) {
            return new String[] {"builtInKitchen", "parking", "balcony", "garden", "lift", "guestToilet",
                    "cellar", "handicappedAccessible", "assistedLiving"};
        }
        return new String[] {"builtInKitchen", "parking", "balcony", "garden", "lift", "guestToilet", "cellar",
                "handicappedAccessible"};
    }

    public static String[] GetYearOfConstructionRangeOptions() {
        return new String[] {"1900", "1920", "1950", "1970", "1990", "2000", "2010", "2015", "2020"};
    }

    public static String[] GetHeatingTypeValues() {
        return new String[] {"stove", "selfcontainedcentral", "central"};
    }

    /**
     * Plot areas in square metres. The form starts at the tenth entry (index 10 with the wildcard
     * in front), so the list must hold at least ten.
     */
    public static String[] GetGroundOptions() {
        // Eighteen ascending entries, of which "100" is the tenth.
        return new String[] {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "200", "300", "500",
                "750", "1000", "1500", "2000", "5000"};
    }
}
