/*
 * Contract for a date field: the earliest and latest allowed dates, storing the picked date, and a
 * list of date options for the field.
 */
package adapter.delegates;

import java.util.Date;
import java.util.List;

import app.model3.DynamicFormData;

public interface DateOptionSource {


    public Date getMinDate(DynamicFormData entity);
    public Date getMaxDate(DynamicFormData entity);

    public void setDate(DynamicFormData entity, Date minDate) ;

    public List getDateOptions(DynamicFormData entity);
}
