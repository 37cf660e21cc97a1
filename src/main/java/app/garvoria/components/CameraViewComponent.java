/*
 * Camera view settings: background color, output file name, overlay type, default camera and an
 * onPictureTaken string.
 */
package app.garvoria.components;

import garvoria.core.components.Component;

public class CameraViewComponent extends Component {
    public int backgroundColor;
    public String fileName;
    public String overlayType;
    public String defaultCamera;
    public String onPictureTaken;
}
