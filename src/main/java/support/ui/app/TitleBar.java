package support.ui.app;

public class TitleBar {
}
