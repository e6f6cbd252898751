/*
 * Contract a date field uses to get the earliest and latest allowed dates and to store the date
 * that was picked.
 */
package adapter.delegates;

import java.util.Date;

import app.model3.DynamicFormData;

public interface DateFieldCallbacks {


    public Date getMinDate(DynamicFormData entity) ;
    public Date getMaxDate(DynamicFormData entity) ;

    public void setDate(DynamicFormData entity, Date minDate) ;

}
