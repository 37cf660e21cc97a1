/*
 * Wraps a payment's amount as a final BigDecimal reference.
 */
package app.data.payments;

import java.math.BigDecimal;

public class Amount {
    public final BigDecimal value;

    public Amount(BigDecimal value) {
        this.value = value;
    }
}
