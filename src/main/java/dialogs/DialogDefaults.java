/*
 * Supplies one shared callback for dialogs that have no action of their own.
 */
package dialogs;

import app.ui.UnitSupplier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The dialogs' no-op action. */
public final class DialogDefaults implements Function0<Unit> {
    public static final DialogDefaults noAction = new DialogDefaults();

    @Override
    public Unit invoke() {
        // Delegates to UnitSupplier before returning Unit, so that call runs on every invoke.
        UnitSupplier.INSTANCE.invoke();
        return Unit.INSTANCE;
    }
}
