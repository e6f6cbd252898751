package content;

/**
 * The nested content binding of the dashboard screen ({@code app.binding2.DashboardBinding}
 * keeps it as {@code contentBinding}). No caller reads views of it.
 */
public final class ContentBinding {
}
