package com.CYNEREN.ABDLHALIMHAFID;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory {
    /**
     * Reads versionName from this app's own package info and returns an empty string if the
     * package manager reports NameNotFoundException.
     */
    private static String getAppVersion(Context context) {
        String version = "";
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return version;
        }
    }

    /**
     * Each view is looked up by id and changed only when it is found, so a layout without some of
     * these ids still produces a dialog.
     */
    static AlertDialog createDialog(Context context) {
        String title = context.getString(R.string.about_dialog_title, new Object[]{context.getString(R.string.app_name)});
        // Inflation and the builder both use the themed wrapper, so the layout and the dialog
        // frame both pick up the AboutDialog style, while strings still come from the plain
        // context.
        Context themeWrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(themeWrapper, R.layout.about_dialog, null);
        TextView appVersion = (TextView) view.findViewById(R.id.app_version);
        if (appVersion != null) {
            // The version and developer strings pass through Html.fromHtml, so markup in the
            // format strings or arguments, such as the bold tags in the developer argument, is
            // rendered rather than shown as text.
            appVersion.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[]{getAppVersion(context)})));
        }
        TextView appDeveloper = (TextView) view.findViewById(R.id.app_developer);
        if (appDeveloper != null) {
            appDeveloper.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[]{"<b>Example Developer</b>"})));
            appDeveloper.setVisibility(View.VISIBLE);
        }
        TextView buildVersion = (TextView) view.findViewById(R.id.build_version);
        if (buildVersion != null) {
            buildVersion.setText(context.getString(R.string.about_dialog_build_version, new Object[]{"4.6.2/336"}));
        }
        TextView copyright = (TextView) view.findViewById(R.id.copyright);
        if (copyright != null) {
            copyright.setText(context.getString(R.string.about_dialog_copyright, new Object[]{"2016"}));
        }
        View aboutSeparator = view.findViewById(R.id.about_separator);
        if (aboutSeparator != null) {
            aboutSeparator.setVisibility(View.VISIBLE);
        }
        // The three branding views are set to GONE rather than INVISIBLE, so they take no space in
        // the layout.
        View aboutAndromo = view.findViewById(R.id.about_andromo);
        if (aboutAndromo != null) {
            aboutAndromo.setVisibility(View.GONE);
        }
        View andromoLogo = view.findViewById(R.id.andromo_logo);
        if (andromoLogo != null) {
            andromoLogo.setVisibility(View.GONE);
        }
        View andromoBanner = view.findViewById(R.id.andromo_banner);
        if (andromoBanner != null) {
            andromoBanner.setVisibility(View.GONE);
        }
        TextView customText = (TextView) view.findViewById(R.id.custom_text);
        if (customText != null) {
            customText.setVisibility(View.GONE);
        }
        Analytics.isEnabled();
        View analyticsNotice = view.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }
        return new AlertDialog.Builder(themeWrapper).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }
}
