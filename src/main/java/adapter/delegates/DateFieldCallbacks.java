package adapter.delegates;

import java.util.Date;

import form.SelectionPayload;

/**
 * Date field callbacks: allowed range bounds and setter for the picked date.
 */
public interface DateFieldCallbacks {


    public Date getMinDate(SelectionPayload entity) ;
    public Date getMaxDate(SelectionPayload entity) ;

    public void setDate(SelectionPayload entity, Date minDate) ;

}
