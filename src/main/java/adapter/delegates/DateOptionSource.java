package adapter.delegates;

import java.util.Date;
import java.util.List;

import form.SelectionPayload;

/**
 * Date field source: range bounds, setter, and a list of date options.
 */
public interface DateOptionSource {


    public Date getMinDate(SelectionPayload entity);
    public Date getMaxDate(SelectionPayload entity);

    public void setDate(SelectionPayload entity, Date minDate) ;

    public List getDateOptions(SelectionPayload entity);
}
