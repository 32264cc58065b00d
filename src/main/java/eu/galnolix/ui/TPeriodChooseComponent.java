/*
 * Keeps a period combo and start and end date fields in step. Choosing a predefined period fills
 * both dates from DateUtil and disables them, while OKRES_WG_WSK_DAT re-enables them for manual
 * entry. The fields are null until initRaportZaCombo and initDates create them.
 * setStandardValueChangeListener needs the combo, and changeReportPeriod needs both date fields.
 * wrongDates checks the pair before getStartDate and getEndDate are read.
 */
package eu.galnolix.ui;

import com.vaadin.data.Property;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.DateField;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.pcutils.RaportZa;

import java.util.Date;

public class TPeriodChooseComponent{
	
	protected ComboBox raportZaCombo;
	protected DateField dataPoczField;
	protected DateField dataKoncField;
	protected Property.ValueChangeListener listener;
	protected boolean dateWithTime = false;
	
	@SuppressWarnings("unchecked")
	public void initRaportZaCombo(){
		// Items are the RaportZa values. The listener later reads the selection back as a Short,
		// so select is given getValue() rather than the constant.
		raportZaCombo = TSimpleUtil.createFilledCombo(RaportZa.values());
		TSimpleUtil.setCommonProperties(raportZaCombo);
		// No listener is attached yet, so this initial selection does not call changeReportPeriod,
		// and the date fields stay as initDates leaves them.
		raportZaCombo.select(RaportZa.OKRES_WG_WSK_DAT.getValue());
		raportZaCombo.setWidth(150.0f, Sizeable.Unit.PIXELS);
	}
	
	public void initDates() {
		// Default range runs from yesterday to today, with captions removed.
		dataPoczField = TSimpleUtil.createDateField(DateUtil.yesterday());
		dataPoczField.setCaption(null);
		dataKoncField = TSimpleUtil.createDateField(DateUtil.today());
		dataKoncField.setCaption(null);
	}
	
	public ComboBox getRaportZaCombo() {
		return raportZaCombo;
	}

	public DateField getDataPoczField() {
		return dataPoczField;
	}

	public DateField getDataKoncField() {
		return dataKoncField;
	}

	public void changeReportPeriod(RaportZa raportZa) {
		// raportZa must be non-null, because a switch on a null enum throws. Each predefined
		// period sets both bounds and locks the fields.
		switch (raportZa) {
		case OKRES_WG_WSK_DAT:
			dataPoczField.setEnabled( true );
			dataKoncField.setEnabled( true );
			break;
		case DZISIAJ:
			setDatesAndDisable( DateUtil.today(), DateUtil.today() );
			break;
		case BIEZACA_DEKADA:
			setDatesAndDisable( DateUtil.firstDayOfCurrentDecade(), DateUtil.lastDayOfCurrentDecade() );
			break;
		case BIEZACY_MIESIAC:
			setDatesAndDisable( DateUtil.firstDayOfCurrentMonth(), DateUtil.lastDayOfCurrentMonth() );
			break;
		case BIEZACY_TYDZIEN:
			setDatesAndDisable( DateUtil.firstDayOfCurrentWeek(), DateUtil.lastDayOfCurrentWeek() );
			break;
		case WCZORAJ:
			setDatesAndDisable( DateUtil.yesterday(), DateUtil.yesterday() );
			break;
		case POPRZEDNI_MIESIAC:
			setDatesAndDisable( DateUtil.firstDayOfPreviousMonth(), DateUtil.lastDayOfPreviousMonth() );
			break;
		case POPRZEDNI_TYDZIEN:
			setDatesAndDisable( DateUtil.firstDayOfPreviousWeek(), DateUtil.lastDayOfPreviousWeek() );
			break;
		case POPRZEDNIA_DEKADA:
			setDatesAndDisable( DateUtil.firstDayOfPreviousDecade(), DateUtil.lastDayOfPreviousDecade() );
			break;
		case BIEZACY_KWARTAL:
			setDatesAndDisable(DateUtil.firstDayOfCurrentQuarter(), DateUtil.lastDayOfCurrentQuarter());
			break;
		case POPRZEDNI_KWARTAL:
			setDatesAndDisable(DateUtil.firstDayOfPreviousQuarter(),DateUtil.lastDayOfPreviousQuarter());
			break;
		case BIEZACY_ROK:
			setDatesAndDisable(DateUtil.firstDayOfCurrentYear(), DateUtil.lastDayOfCurrentYear());
			break;
		case POPRZEDNI_ROK:
			setDatesAndDisable(DateUtil.firstDayOfPreviousYear(), DateUtil.lastDayOfPreviousYear());
			break;
		}
	}
	
	public void setStandardValueChangeListener(){
		// The null check keeps repeated calls from attaching the listener more than once.
		if( listener == null ){
			listener = new Property.ValueChangeListener() {
				private static final long serialVersionUID = 1L;
				public void valueChange(Property.ValueChangeEvent event) {
					// The combo holds a Short, which getEnumValue maps back to the RaportZa
					// constant before the period is applied.
					RaportZa value = (RaportZa) TEntity.getEnumValue(RaportZa.values(), (Short)raportZaCombo.getValue());
					changeReportPeriod( value );
				}
			};
			raportZaCombo.addValueChangeListener(listener);
		}
	}
	
	/**
	 * Values are written before the fields are disabled, and both bounds change together.
	 */
	private void setDatesAndDisable( Date startDate, Date endDate ){
		dataPoczField.setValue( startDate );
		dataPoczField.setEnabled( false );
		dataKoncField.setValue( endDate );
		dataKoncField.setEnabled( false );
	}
	
	public boolean wrongDates(){
		// True when a field or its value is missing, either field is invalid, or the start is
		// after the end. Equal dates pass, so today to today is a valid range.
		return (dataPoczField == null || dataKoncField == null) || 
				(dataPoczField.getValue() == null || dataKoncField.getValue() == null) || 
					(!dataPoczField.isValid() || !dataKoncField.isValid() || ((Date)dataPoczField.getValue()).compareTo((Date)dataKoncField.getValue()) > 0);
	}
	
	/**
	 * Reads the field directly, so initDates must have run first.
	 */
	public Date getStartDate(){
		return (Date)dataPoczField.getValue();
	}
	
	public Date getEndDate(){
		return (Date)dataKoncField.getValue();
	}

	public boolean isDateWithTime() {
		return dateWithTime;
	}

	/**
	 * Switches both date fields between date-and-time and date-only entry, so initDates must have
	 * run first.
	 */
	public void setDateWithTime(boolean dateWithTime) {
		this.dateWithTime = dateWithTime;
		if(dateWithTime){
			TSimpleUtil.setDateWithTimeToDateField(dataPoczField, dataKoncField);
		}else{
			TSimpleUtil.setDateToDateField(dataPoczField, dataKoncField);
		}
	}
	
	
}
