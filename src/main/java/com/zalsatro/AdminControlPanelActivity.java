/*
 * Admin menu that reads, once at creation, whether an assessment is running and whether a study is
 * active, and enables each button from those two flags. Each button launches another screen, and
 * logout opens MATActivity. Both DAOs are opened, queried and closed before any view is wired, so
 * the button states show the database as it was in onCreate. Back presses are ignored here.
 */
package com.zalsatro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.StudyDAO;
import com.zalsatro.ui.BaseActivity;

public class AdminControlPanelActivity extends BaseActivity
{
  @Override
  public void onBackPressed()
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.admin_control_panel);

    AssessmentDAO assessmentDAO = new AssessmentDAO(this);
    StudyDAO studyDAO = new StudyDAO(this);

    assessmentDAO.open();
    studyDAO.open();

    // A non-null assessment counts as running: it disables import and begin, and enables export.
    boolean activeAssessment = assessmentDAO.getAssessment() != null;
    boolean activeStudy = studyDAO.getActiveStudy() != null;

    assessmentDAO.close();
    studyDAO.close();

    ImageButton btnImportStudy = findViewById(R.id.btnImportStudy);
    btnImportStudy.setEnabled(!activeAssessment);
    btnImportStudy.setOnClickListener(view ->
      startActivityForResult(new Intent(this, ImportStudyActivity.class),0));

    ImageButton btnExportResponses = findViewById(R.id.btnExportResponses);
    btnExportResponses.setEnabled(activeAssessment);
    btnExportResponses.setOnClickListener(view ->
      startActivityForResult(new Intent(this, ExportResponsesActivity.class),0));

    ImageButton btnPreviewAssessment = findViewById(R.id.btnPreviewAssessment);
    btnPreviewAssessment.setEnabled(activeStudy);
    btnPreviewAssessment.setOnClickListener(view ->
      startActivityForResult(new Intent(this, SignalPatternPreviewActivity.class),0));

    ImageButton btnBeginAssessment = findViewById(R.id.btnBeginAssessment);
    // Begin needs both flags to fit, e.g. an active study with an assessment already running gives
    // true && false, so the button is disabled.
    btnBeginAssessment.setEnabled(activeStudy && !activeAssessment);
    btnBeginAssessment.setOnClickListener(view ->
      startActivityForResult(new Intent(this, BeginAssessmentActivity.class),0));

    ImageButton btnLogout = findViewById(R.id.btnLogout);
    btnLogout.setOnClickListener(view ->
      startActivityForResult(new Intent(this, MATActivity.class),0));
  }
}
