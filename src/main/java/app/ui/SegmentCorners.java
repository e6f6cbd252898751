package app.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnelio.scm.application.widget.SegmentedGroup;

/**
 * Permite obtener el array <code>float[8]</code> que indica el radio para cada esquina, eligiendo el
 * más conveniente según la posición del segmento dentro del grupo.
 */
public final class SegmentCorners {
    public final SegmentedGroup group;
    public final float[] leftRadii;
    public final float[] rightRadii;
    public final float[] middleRadii;
    public final float[] soloRadii;
    public final float[] topRadii;
    public final float[] bottomRadii;
    public int lastChildCount;
    public int lastIndex;
    public float[] currentRadii;


    /**
     * Constructor
     * @param group Grupo de segmentos
     * @param radios Radio para los bordes
     */
    public SegmentCorners( SegmentedGroup group, final float radios )  {
        this.group = group;
        // A 0.1 dp radius keeps the inner corners almost square without being exactly zero.
        final float radius1px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 0.1f, group.getResources().getDisplayMetrics() );

        // -1 never matches a real count or index, so the first call always computes the radii.
        lastChildCount = lastIndex = -1;
        // Each array holds x and y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left.
        leftRadii = new float[]{ radios, radios, radius1px, radius1px, radius1px, radius1px, radios, radios };
        rightRadii = new float[]{ radius1px, radius1px, radios, radios, radios, radios, radius1px, radius1px };
        middleRadii = new float[]{ radius1px, radius1px, radius1px, radius1px, radius1px, radius1px, radius1px, radius1px };
        soloRadii = new float[]{ radios, radios, radios, radios, radios, radios, radios, radios };
        topRadii = new float[]{ radios, radios, radios, radios, radius1px, radius1px, radius1px, radius1px };
        bottomRadii = new float[]{ radius1px, radius1px, radius1px, radius1px, radios, radios, radios, radios };
    }


    /**
     * Obtiene el array <code>float[8]</code> que corresponde a cada segmento según su situación. Si no
     * cambian el número de segmentos ni la posición consultada, se reutiliza el último resultado.
     *
     * @param seg Segmento consultado
     * @return Los radios para cada esquina del segmento
     */
    public final float[] getCornerRadii( final View seg ) {
        final int childCount = group.getChildCount();
        final int index = group.indexOfChild( seg );
        // The cache covers only the last segment asked about, so asking about segments in turn
        // recomputes each time; the returned arrays are shared and must not be modified.
        if( lastChildCount!=childCount || lastIndex!=index ) {
            lastChildCount = childCount;
            lastIndex = index;

            // A single segment gets rounded corners on all sides whatever its orientation.
            if( lastChildCount == 1 ) {
                currentRadii = soloRadii;
            } else if( index == 0 ) {
                // In a horizontal group the first segment rounds its left side; otherwise it
                // rounds its top.
                currentRadii = group.getOrientation() == LinearLayout.HORIZONTAL ? leftRadii : topRadii;
            } else if( index == childCount-1 ) {
                currentRadii = group.getOrientation() == LinearLayout.HORIZONTAL ? rightRadii : bottomRadii;
            } else {
                currentRadii = middleRadii;
            }
        }
        return currentRadii;
    }

}
