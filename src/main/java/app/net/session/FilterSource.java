package app.net.session;

import app.util.xml.ElementProvider;

public interface FilterSource {
	public ElementProvider firstFilter();
	public ElementProvider secondFilter();
	public ElementProvider thirdFilter();
	public ElementProvider fourthFilter();
}
