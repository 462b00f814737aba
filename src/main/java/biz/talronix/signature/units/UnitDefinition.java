package biz.talronix.signature.units;

/**
 * Pairs a unit suffix with its TypedValue unit, which DimensionParser switches on.
 */
final class UnitDefinition {

    String symbol;
    int type;

    UnitDefinition(String symbol, int type) {
        this.symbol = symbol;
        this.type = type;
    }
}
